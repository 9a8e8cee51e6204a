/*
 * Writes the xid first, as an unsigned word, and the direction union after it; reading uses the
 * same order.
 */
package sunw.jdt.cal.rpc;

import java.io.IOException;

/** An ONC RPC message header: the xid, then a call or reply body. */
class rpc_msg implements xdr_upcall {
	long rm_xid;
	rpc_msg_u ru;

	public rpc_msg() {
	}

	public rpc_msg(xdr_basic xdrs) throws IOException {
		xdrin(xdrs);
	}

	public void xdrin(xdr_basic xdrs) throws IOException {
		rm_xid = xdrs.xdrin_u_int();
		ru = new rpc_msg_u(xdrs);
	}

	public void xdrout(xdr_basic xdrs) throws IOException {
		xdrs.xdrout_u_int(rm_xid);
		ru.xdrout(xdrs);
	}
}
