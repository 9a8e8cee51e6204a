/*
 * Decodes the direction union, filling only the body that the direction selects.
 */
package sunw.jdt.cal.rpc;

import java.io.IOException;

/** The body of an RPC message, by direction: CALL 0 has a call_body, REPLY 1 a reply_body_u. */
class rpc_msg_u implements xdr_upcall {
	msg_type rm_direction;
	call_body rm_direction__rm_cmb;
	reply_body_u rm_direction__rm_rmb;

	public rpc_msg_u() {
	}

	public rpc_msg_u(xdr_basic xdrs) throws IOException {
		xdrin(xdrs);
	}

	public void xdrin(xdr_basic xdrs) throws IOException {
		rm_direction = new msg_type(xdrs);
		// A direction other than 0 or 1 reads nothing more and leaves both bodies null.
		switch (rm_direction.value) {
			case 0:
				rm_direction__rm_cmb = new call_body(xdrs);
				break;
			case 1:
				rm_direction__rm_rmb = new reply_body_u(xdrs);
				break;
		}
	}

	public void xdrout(xdr_basic xdrs) throws IOException {
		rm_direction.xdrout(xdrs);
		// Writes only the body matching rm_direction, which must be set for directions 0 and 1.
		switch (rm_direction.value) {
			case 0:
				rm_direction__rm_cmb.xdrout(xdrs);
				break;
			case 1:
				rm_direction__rm_rmb.xdrout(xdrs);
				break;
		}
	}
}
