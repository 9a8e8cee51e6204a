/*
 * Decodes the reply union, filling only the body that the status selects.
 */
package sunw.jdt.cal.rpc;

import java.io.IOException;

/** The body of an RPC reply: MSG_ACCEPTED 0 has an accepted_reply, MSG_DENIED 1 a rejected_reply. */
class reply_body_u implements xdr_upcall {
	reply_stat rp_stat;
	accepted_reply rp_stat__rp_ar;
	rejected_reply rp_stat__rp_dr;

	public reply_body_u() {
	}

	public reply_body_u(xdr_basic xdrs) throws IOException {
		xdrin(xdrs);
	}

	public void xdrin(xdr_basic xdrs) throws IOException {
		rp_stat = new reply_stat(xdrs);
		// A status other than 0 or 1 reads no body and leaves both fields null.
		switch (rp_stat.value) {
			case 0:
				rp_stat__rp_ar = new accepted_reply(xdrs);
				break;
			case 1:
				rp_stat__rp_dr = new rejected_reply(xdrs);
				break;
		}
	}

	public void xdrout(xdr_basic xdrs) throws IOException {
		rp_stat.xdrout(xdrs);
		// Writes only the body matching rp_stat, which must be set for statuses 0 and 1.
		switch (rp_stat.value) {
			case 0:
				rp_stat__rp_ar.xdrout(xdrs);
				break;
			case 1:
				rp_stat__rp_dr.xdrout(xdrs);
				break;
		}
	}
}
