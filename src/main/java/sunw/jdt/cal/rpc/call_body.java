/*
 * Serialises the call header in a fixed order: RPC version, program, version and procedure as
 * unsigned words, then credentials and verifier.
 */
package sunw.jdt.cal.rpc;

import java.io.IOException;

/** The body of an RPC call; the procedure's arguments follow it. */
class call_body implements xdr_upcall {
	/**
	 * Stored as long so that unsigned 32-bit values up to 4294967295 stay non-negative.
	 */
	long cb_rpcvers;
	long cb_prog;
	long cb_vers;
	long cb_proc;
	opaque_auth cb_cred;
	opaque_auth cb_verf;

	public call_body() {
	}

	public call_body(xdr_basic xdrs) throws IOException {
		xdrin(xdrs);
	}

	public void xdrin(xdr_basic xdrs) throws IOException {
		cb_rpcvers = xdrs.xdrin_u_int();
		cb_prog = xdrs.xdrin_u_int();
		cb_vers = xdrs.xdrin_u_int();
		cb_proc = xdrs.xdrin_u_int();
		cb_cred = new opaque_auth(xdrs);
		cb_verf = new opaque_auth(xdrs);
	}

	public void xdrout(xdr_basic xdrs) throws IOException {
		xdrs.xdrout_u_int(cb_rpcvers);
		xdrs.xdrout_u_int(cb_prog);
		xdrs.xdrout_u_int(cb_vers);
		xdrs.xdrout_u_int(cb_proc);
		cb_cred.xdrout(xdrs);
		cb_verf.xdrout(xdrs);
	}
}
