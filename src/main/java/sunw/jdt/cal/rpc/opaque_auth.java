/*
 * Holds a flavour and a byte body, with a 400-byte limit passed to every body read and write.
 */
package sunw.jdt.cal.rpc;

import java.io.IOException;

/** Credentials or verifier: the flavor and its body of at most 400 bytes. */
class opaque_auth implements xdr_upcall {
	static final int MAX_AUTH_BYTES = 400;

	auth_flavor auth_flavor;
	byte[] auth;

	public opaque_auth() {
	}

	/**
	 * Builds an empty body of the given flavour; for example, flavour 0 with zero bytes.
	 */
	public opaque_auth(int flavor) {
		auth_flavor = new auth_flavor();
		auth_flavor.value = flavor;
		auth = new byte[0];
	}

	public opaque_auth(xdr_basic xdrs) throws IOException {
		xdrin(xdrs);
	}

	public void xdrin(xdr_basic xdrs) throws IOException {
		auth_flavor = new auth_flavor(xdrs);
		// The body is read as a length-prefixed byte array, with MAX_AUTH_BYTES given as the
		// limit.
		auth = xdrs.xdrin_bytes(MAX_AUTH_BYTES);
	}

	public void xdrout(xdr_basic xdrs) throws IOException {
		auth_flavor.xdrout(xdrs);
		xdrs.xdrout_bytes(auth, MAX_AUTH_BYTES);
	}
}
