/*
 * Stores the direction as a raw enum int, which rpc_msg_u switches on to pick the body.
 */
package sunw.jdt.cal.rpc;

import java.io.IOException;

/** RPC message direction: CALL 0, REPLY 1. */
class msg_type implements xdr_upcall {
	int value;

	public msg_type() {
	}

	public msg_type(xdr_basic xdrs) throws IOException {
		xdrin(xdrs);
	}

	public void xdrin(xdr_basic xdrs) throws IOException {
		value = xdrs.xdrin_enum();
	}

	public void xdrout(xdr_basic xdrs) throws IOException {
		xdrs.xdrout_enum(value);
	}
}
