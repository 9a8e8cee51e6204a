/*
 * Reads the port as one unsigned 4-byte word into a long. A value of 0 means no mapping; any other
 * value is the port.
 */
package sunw.jdt.cal.rpc;

import java.io.IOException;

/** The result of the portmapper's GETPORT: the port, 0 when not registered. */
class getport_outs implements xdr_upcall {
	long val;

	public getport_outs() {
	}

	public getport_outs(xdr_basic xdrs) throws IOException {
		xdrin(xdrs);
	}

	public void xdrin(xdr_basic xdrs) throws IOException {
		val = xdrs.xdrin_u_int();
	}

	public void xdrout(xdr_basic xdrs) throws IOException {
		xdrs.xdrout_u_int(val);
	}
}
