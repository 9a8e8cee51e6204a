package sunw.jdt.cal.rpc;

/** The arguments of a call, written to an XDR stream. */
public interface xdrout_upcall extends xdrout_upcall_priv {
}
