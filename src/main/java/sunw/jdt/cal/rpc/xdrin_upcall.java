package sunw.jdt.cal.rpc;

/** The results of a call, read from an XDR stream. */
public interface xdrin_upcall extends xdrin_upcall_priv {
}
