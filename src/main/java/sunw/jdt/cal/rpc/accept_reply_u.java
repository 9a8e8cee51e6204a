/*
 * Decodes and encodes the accept-status union. Only status 2 is followed by the low and high
 * version pair; every other status has no body here.
 */
package sunw.jdt.cal.rpc;

import java.io.IOException;

/**
 * The accept status; PROG_MISMATCH 2 carries the versions served. The results of SUCCESS 0
 * follow and are read by the caller.
 */
class accept_reply_u implements xdr_upcall {
	accept_stat ar_stat;
	mismatch_info ar_stat__ar_vers;

	public accept_reply_u() {
	}

	public accept_reply_u(xdr_basic xdrs) throws IOException {
		xdrin(xdrs);
	}

	public void xdrin(xdr_basic xdrs) throws IOException {
		ar_stat = new accept_stat(xdrs);
		// For any other status ar_stat__ar_vers stays null, and xdrout never reads it.
		if (ar_stat.value == 2)
			ar_stat__ar_vers = new mismatch_info(xdrs);
	}

	public void xdrout(xdr_basic xdrs) throws IOException {
		ar_stat.xdrout(xdrs);
		if (ar_stat.value == 2)
			ar_stat__ar_vers.xdrout(xdrs);
	}
}
