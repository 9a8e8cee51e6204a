/*
 * A raw enum int that reply_body_u switches on; read and written as one 4-byte word.
 */
package sunw.jdt.cal.rpc;

import java.io.IOException;

/** MSG_ACCEPTED 0, MSG_DENIED 1. */
class reply_stat implements xdr_upcall {
	int value;

	public reply_stat() {
	}

	public reply_stat(xdr_basic xdrs) throws IOException {
		xdrin(xdrs);
	}

	public void xdrin(xdr_basic xdrs) throws IOException {
		value = xdrs.xdrin_enum();
	}

	public void xdrout(xdr_basic xdrs) throws IOException {
		xdrs.xdrout_enum(value);
	}
}
