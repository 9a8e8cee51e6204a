/*
 * Holds the yes-or-no result as one 4-byte word.
 */
package sunw.jdt.cal.rpc;

import java.io.IOException;

/** The result of the portmapper's SET and UNSET. */
class setport_outs implements xdr_upcall {
	boolean val;

	public setport_outs() {
	}

	public setport_outs(xdr_basic xdrs) throws IOException {
		xdrin(xdrs);
	}

	public void xdrin(xdr_basic xdrs) throws IOException {
		// Any nonzero word reads as true.
		val = xdrs.xdrin_bool();
	}

	public void xdrout(xdr_basic xdrs) throws IOException {
		xdrs.xdrout_bool(val);
	}
}
