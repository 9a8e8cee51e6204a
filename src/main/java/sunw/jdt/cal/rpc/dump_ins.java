/*
 * Reads and writes nothing, so a DUMP call carries zero argument bytes after the call header.
 */
package sunw.jdt.cal.rpc;

import java.io.IOException;

/** The (empty) arguments of the portmapper's DUMP. */
class dump_ins implements xdr_upcall {
	public dump_ins() {
	}

	public dump_ins(xdr_basic xdrs) throws IOException {
		xdrin(xdrs);
	}

	public void xdrin(xdr_basic xdrs) throws IOException {
	}

	public void xdrout(xdr_basic xdrs) throws IOException {
	}
}
