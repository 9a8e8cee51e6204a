/*
 * A raw enum int naming why a call was denied; rejected_reply switches on it to choose the body.
 */
package sunw.jdt.cal.rpc;

import java.io.IOException;

/** RPC_MISMATCH 0, AUTH_ERROR 1. */
class reject_stat implements xdr_upcall {
	int value;

	public reject_stat() {
	}

	public reject_stat(xdr_basic xdrs) throws IOException {
		xdrin(xdrs);
	}

	public void xdrin(xdr_basic xdrs) throws IOException {
		value = xdrs.xdrin_enum();
	}

	public void xdrout(xdr_basic xdrs) throws IOException {
		xdrs.xdrout_enum(value);
	}
}
