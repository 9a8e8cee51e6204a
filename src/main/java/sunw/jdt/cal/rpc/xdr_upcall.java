package sunw.jdt.cal.rpc;

/** A wire type that both reads and writes itself. */
public interface xdr_upcall extends xdrin_upcall, xdrout_upcall {
}
