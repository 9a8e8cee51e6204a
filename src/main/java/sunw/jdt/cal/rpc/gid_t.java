/*
 * A group id as a signed 4-byte word; a wire value above 2147483647 reads back negative.
 */
package sunw.jdt.cal.rpc;

import java.io.IOException;

/** An AUTH_SYS group id. */
class gid_t implements xdr_upcall {
	int data;

	public gid_t() {
	}

	public gid_t(int data) {
		this.data = data;
	}

	public gid_t(xdr_basic xdrs) throws IOException {
		xdrin(xdrs);
	}

	public void xdrin(xdr_basic xdrs) throws IOException {
		data = xdrs.xdrin_int();
	}

	public void xdrout(xdr_basic xdrs) throws IOException {
		xdrs.xdrout_int(data);
	}
}
