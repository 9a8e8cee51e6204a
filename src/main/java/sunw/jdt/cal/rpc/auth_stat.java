/*
 * Holds the refusal reason as a raw enum int, read and written as one 4-byte word with no
 * validation.
 */
package sunw.jdt.cal.rpc;

import java.io.IOException;

/** Why the server refused the credentials. */
class auth_stat implements xdr_upcall {
	int value;

	public auth_stat() {
	}

	public auth_stat(xdr_basic xdrs) throws IOException {
		xdrin(xdrs);
	}

	public void xdrin(xdr_basic xdrs) throws IOException {
		value = xdrs.xdrin_enum();
	}

	public void xdrout(xdr_basic xdrs) throws IOException {
		xdrs.xdrout_enum(value);
	}
}
