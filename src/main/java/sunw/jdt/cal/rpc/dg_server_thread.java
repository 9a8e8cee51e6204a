/*
 * Serves one RPC call over an xdr_dg stream. It reads the call header, lets svc decode the
 * arguments and compute a result, then writes a reply header and that result back into the same
 * stream and sends them as one record. The constructor builds the reply header once as an
 * accepted, successful reply with an AUTH_NONE verifier; only the xid is taken from the call. The
 * stream is closed in finally whatever happened, so each thread handles exactly one call.
 */
package sunw.jdt.cal.rpc;

import java.io.EOFException;
import java.io.IOException;

class dg_server_thread extends Thread {
	xdr_dg xdrs;
	svc_upcall_priv svc;
	rpc_msg out_msg;
	boolean trace = false;

	public dg_server_thread(xdr_dg xdrs_arg, svc_upcall_priv svc_arg) {
		super("rpc_server_dg");
		xdrs = xdrs_arg;
		svc = svc_arg;

	// construct the outgoing message

		out_msg = new rpc_msg();
		// This 0 is only a starting value; run copies in the xid of the incoming call before
		// replying.
		out_msg.rm_xid = 0;
		out_msg.ru = new rpc_msg_u();
		out_msg.ru.rm_direction = new msg_type();
		out_msg.ru.rm_direction.value = 1; // REPLY
		out_msg.ru.rm_direction__rm_rmb = new reply_body_u();
		out_msg.ru.rm_direction__rm_rmb.rp_stat = new reply_stat();
		out_msg.ru.rm_direction__rm_rmb.rp_stat.value = 0; // MSG_ACCEPTED
		out_msg.ru.rm_direction__rm_rmb.rp_stat__rp_ar = new accepted_reply();
		out_msg.ru.rm_direction__rm_rmb.rp_stat__rp_ar.ar_verf = new opaque_auth(0); // AUTH_NONE
		out_msg.ru.rm_direction__rm_rmb.rp_stat__rp_ar.ar_u = new accept_reply_u();
		out_msg.ru.rm_direction__rm_rmb.rp_stat__rp_ar.ar_u.ar_stat = new accept_stat();
		out_msg.ru.rm_direction__rm_rmb.rp_stat__rp_ar.ar_u.ar_stat.value = 0; // SUCCESS
		if(trace) System.out.println(getClass().getName()+": got connection from clnt");
	}

	public void run() {
try {

		// wait for the call message
		if(trace) System.out.println(getClass().getName()+".run: waiting for in_msg");
		rpc_msg in_msg = new rpc_msg(xdrs);
		// The procedure number is narrowed to int for dispatch.
		int proc = (int) in_msg.ru.rm_direction__rm_cmb.cb_proc;
		if(trace) System.out.println(getClass().getName()+".run: got in_msg");

	// call the dispatch routine to get results
	xdrout_upcall results;
	// dispatch reads the arguments that follow the call header from xdrs, so it must run before
	// anything is written.
	results = svc.dispatch(proc, xdrs);
	// we can be sure that the datagram we send back will be
	// smaller than 64k, so assert that all data is buffered
	xdrs.assert_full_frame();

	// send back reply message

	if(trace) System.out.println(getClass().getName()+".run: sending rply");
	// The client matches replies by xid and discards any reply with another xid.
	out_msg.rm_xid = in_msg.rm_xid;
	// The status is always SUCCESS, even when dispatch returned null and only this header is sent.
	out_msg.xdrout(xdrs);

	// send back results

	if (results != null) {
		if(trace) System.out.println(getClass().getName()+".run: sending results");
		results.xdrout(xdrs);
	} else if(trace) System.out.println(getClass().getName()+".run: NO result to send");

	// send record to client
	xdrs.reset_inrecord();
	xdrs.send_record();

} catch (EOFException e) {
    // this is how an xdr_datagram signals the end of the client connection
	    if(trace) System.out.println(getClass().getName()+".run: got EOF");
} catch (IOException e) {
	    if(trace) System.out.println(getClass().getName()+".run: got exception");
	    if (trace) e.printStackTrace();
} finally {
	try {
	   xdrs.close();
	} catch (Exception e) {
		e.printStackTrace();
	}
} // end finally
  } // end run()
}
