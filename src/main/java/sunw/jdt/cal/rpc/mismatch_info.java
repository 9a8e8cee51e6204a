/*
 * Reads low, then high, as unsigned words. For example, a server of versions 3 to 5 sends 3, then
 * 5.
 */
package sunw.jdt.cal.rpc;

import java.io.IOException;

/** The lowest and highest version served, sent with a version mismatch. */
class mismatch_info implements xdr_upcall {
	long low;
	long high;

	public mismatch_info() {
	}

	public mismatch_info(xdr_basic xdrs) throws IOException {
		xdrin(xdrs);
	}

	public void xdrin(xdr_basic xdrs) throws IOException {
		low = xdrs.xdrin_u_int();
		high = xdrs.xdrin_u_int();
	}

	public void xdrout(xdr_basic xdrs) throws IOException {
		xdrs.xdrout_u_int(low);
		xdrs.xdrout_u_int(high);
	}
}
