/*
 * Handles one TCP connection on the server side. Each pass reads a call header, lets the svc
 * upcall decode the arguments and run the procedure, then writes the reply header and results back
 * as one record. It repeats until the client closes the connection. The reply header is built once
 * in the constructor and reused for every call, with only its XID replaced.
 */
package sunw.jdt.cal.rpc;

import java.io.EOFException;
import java.io.IOException;

/** 
 * Server code.  A <code>server_thread</code> object handles an individual connection to an
 * RPC server.  It reads the call header and dispatches the procedure
 * to the server.  The <code>run</code>
 * method must be able to read a complete record in order to determine the
 * method and its arguments.
 * @see	rpc_server
 * @see rpc_server_dg
 * @see dg_server_thread
 */
class server_thread
	extends Thread
{
	/** An <code>xdr_vc</code> object.
	 */
	xdr_vc		xdrs;
	/** A server upcall object.
	 */
	svc_upcall_priv	svc;
	/** An <code>rpc_msg</code> object.
	 */
	rpc_msg		out_msg;
	/** Specifies whether generic debug output should be produced.
	 */
	boolean trace = false;


	/** Construct a <code>server_thread</code> with an <code>xdr_vc</code>
	 * and server upcall object.
	 * @param	xdrs_arg	<code>xdr_vc</code> object
	 * @param	svc_arg	Server upcall object	
	 */
	public server_thread(xdr_vc xdrs_arg,svc_upcall_priv svc_arg) {
		// The thread name is fixed, so every connection thread shows the same name.
		super("rpc_server");
		xdrs    = xdrs_arg;
		svc     = svc_arg;
		
		// Reply header: REPLY, MSG_ACCEPTED, SUCCESS
		out_msg              = new rpc_msg();
		// Placeholder only; run copies each call's XID in before sending.
		out_msg.rm_xid       = 0;
		out_msg.ru           = new rpc_msg_u();
		out_msg.ru.rm_direction = new msg_type();
		out_msg.ru.rm_direction.value = 1;
		out_msg.ru.rm_direction__rm_rmb = new reply_body_u();	
        out_msg.ru.rm_direction__rm_rmb.rp_stat = new reply_stat();
        out_msg.ru.rm_direction__rm_rmb.rp_stat.value = 0;
        out_msg.ru.rm_direction__rm_rmb.rp_stat__rp_ar = new accepted_reply();
        out_msg.ru.rm_direction__rm_rmb.rp_stat__rp_ar.ar_verf = new opaque_auth(0);
        out_msg.ru.rm_direction__rm_rmb.rp_stat__rp_ar.ar_u = new accept_reply_u();
        out_msg.ru.rm_direction__rm_rmb.rp_stat__rp_ar.ar_u.ar_stat = new accept_stat();
        out_msg.ru.rm_direction__rm_rmb.rp_stat__rp_ar.ar_u.ar_stat.value = 0;

        if (trace) System.err.println(getClass().getName() + ": got connection from clnt");
	}


	/**
	 * Serve calls on the connection until EOF or an error.
	 */
	public void run() {
 		try {
			for (;;) {
				if (trace) System.err.println(getClass().getName() + ".run: waiting for in_msg");

				// Blocks until the next call's header arrives; the EOFException that ends the loop
				// normally is expected here once the client disconnects.
				rpc_msg in_msg = new rpc_msg(xdrs);
				int procno = (int)in_msg.ru.rm_direction__rm_cmb.cb_proc;
				
				if (trace) System.err.println(getClass().getName() + ".run: got in_msg");
				// dispatch reads the arguments from xdrs and returns an encoder for the results,
				// or null when there are none.
				xdrout_upcall results = svc.dispatch(procno,xdrs);
				// Checked before any reply is written, so a call whose arguments were not fully
				// consumed ends the thread with an IOException instead of a reply.
				xdrs.assert_full_frame();

				if (trace) System.err.println(getClass().getName() + ".run: sending rply");
				out_msg.rm_xid = in_msg.rm_xid;
				out_msg.xdrout(xdrs);
				if (results != null) {
					if (trace) System.err.println(getClass().getName() + ".run: sending results");
					results.xdrout(xdrs);
				}

				// Input is reset before sending so the next pass starts on a fresh record;
				// send_record then ends this reply's record.
				xdrs.reset_inrecord();
				xdrs.send_record(); 
			}
		} catch (EOFException e) {
			if (trace) System.err.println(getClass().getName() + ".run: got EOF");
		} catch (IOException e) {
			if (trace) System.err.println(getClass().getName() + ".run: got exception");
			e.printStackTrace();
		}
	}
}
