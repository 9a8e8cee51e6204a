/*
 * Decodes the denied-reply union; each status selects which of the two body fields is filled.
 */
package sunw.jdt.cal.rpc;

import java.io.IOException;

/** A denied call: RPC_MISMATCH 0 carries the RPC versions served, AUTH_ERROR 1 the reason. */
class rejected_reply implements xdr_upcall {
	reject_stat rj_stat;
	mismatch_info rj_stat__rj_version;
	auth_stat rj_stat__rj_why;

	public rejected_reply() {
	}

	public rejected_reply(xdr_basic xdrs) throws IOException {
		xdrin(xdrs);
	}

	public void xdrin(xdr_basic xdrs) throws IOException {
		rj_stat = new reject_stat(xdrs);
		// A status other than 0 or 1 reads nothing more and leaves both bodies null.
		switch (rj_stat.value) {
			case 0:
				rj_stat__rj_version = new mismatch_info(xdrs);
				break;
			case 1:
				rj_stat__rj_why = new auth_stat(xdrs);
				break;
		}
	}

	public void xdrout(xdr_basic xdrs) throws IOException {
		rj_stat.xdrout(xdrs);
		// Only the body matching rj_stat is written, so that body must be non-null for statuses 0
		// and 1.
		switch (rj_stat.value) {
			case 0:
				rj_stat__rj_version.xdrout(xdrs);
				break;
			case 1:
				rj_stat__rj_why.xdrout(xdrs);
				break;
		}
	}
}
