/*
 * The verifier is read and written before the status union, and both directions must keep that
 * same order.
 */
package sunw.jdt.cal.rpc;

import java.io.IOException;

/** A reply to an accepted call: the server's verifier, then the accept status. */
class accepted_reply implements xdr_upcall {
	opaque_auth ar_verf;
	accept_reply_u ar_u;

	public accepted_reply() {
	}

	public accepted_reply(xdr_basic xdrs) throws IOException {
		xdrin(xdrs);
	}

	public void xdrin(xdr_basic xdrs) throws IOException {
		ar_verf = new opaque_auth(xdrs);
		// Reads the status union directly after the verifier, from the same stream position.
		ar_u = new accept_reply_u(xdrs);
	}

	public void xdrout(xdr_basic xdrs) throws IOException {
		ar_verf.xdrout(xdrs);
		ar_u.xdrout(xdrs);
	}
}
