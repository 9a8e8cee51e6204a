/*
 * Encodes the authentication flavour as one 4-byte enum word; unknown values pass through
 * unchanged.
 */
package sunw.jdt.cal.rpc;

import java.io.IOException;

/** AUTH_NONE 0, AUTH_SYS 1. */
class auth_flavor implements xdr_upcall {
	int value;

	public auth_flavor() {
	}

	public auth_flavor(xdr_basic xdrs) throws IOException {
		xdrin(xdrs);
	}

	public void xdrin(xdr_basic xdrs) throws IOException {
		value = xdrs.xdrin_enum();
	}

	public void xdrout(xdr_basic xdrs) throws IOException {
		xdrs.xdrout_enum(value);
	}
}
