/*
 * Sends one RPC call over UDP and waits for the matching reply, resending the same encoded request
 * when a wait times out. The constructors build an xdr_dg transport, or take a given stream, and
 * hand it to conninit in the base class, which also supplies call_msg, next_xid and get_rply.
 * clnt_call encodes the header and arguments into xdrs, sends them as one datagram, then reads the
 * reply header and results from the same stream. The method is synchronized because every call
 * shares call_msg and the stream's buffers.
 */
package sunw.jdt.cal.rpc;

import java.io.IOException;

import sunw.jdt.cal.csa.AuthUser;
import sunw.jdt.cal.util.Debug;

/**
 * Remote procedure call client for datagram-based RPC.  All services are implemented in the
 * <code>rpc_client</code> base class.  Only the constructors and <code>clnt_call</code> must
 * be supplied. 
 * @see rpc_client
 * @see rpc_client_vc
 */
public
class rpc_client_dg extends rpc_client
{
	/**
	 * Number of resends after timeouts: with the 5-second waits in clnt_call the request goes out
	 * at most five times, and the caller waits about 20 seconds in all before MaxResendException.
	 */
	private static final int MAXRESENDS = 4;
	
	/**
	 * Construct an RPC client for the datagram-based transport at the given host.  Supply
	 * <code>null</code> as the user to be authenticated.
	 * @param	server  Server's host name or IP address
	 * @param	port    Server's port
	 * @param	prog    Program number
	 * @param	vers    Version number
	 * @param	secu    Security flavor (AUTH_NONE, AUTH_CLIENT etc)
	 */
	public rpc_client_dg(String server, int port, long prog, long vers, int secu)
		throws IOException
	{
		this(server, port, prog, vers, secu, null);
	}


	/**
	 * Construct an RPC client for the datagram-based transport at the given host with the given
	 * authenticated user.
	 * @param	server  Server's host name or IP address
	 * @param	port    Server's port
	 * @param	prog    Program number
	 * @param	vers    Version number
	 * @param	secu    Security flavor (AUTH_NONE, AUTH_CLIENT etc)
	 * @param	user    <code>AuthUser</code> object representing identity of user
	 */
	public rpc_client_dg(String server, int port, long prog, long vers, int secu, AuthUser user)
		throws IOException
	{
		super(secu, user);
		conninit(new xdr_dg(server,port), true, prog, vers);
	}


	/**
	 * Construct an RPC client for the datagram-based transport over an
	 * existing xdr stream.
	 * @param	xdrs	xdr stream
	 * @param	prog    Program number
	 * @param	vers    Version number
	 * @param	secu    Security flavor (AUTH_NONE, AUTH_CLIENT etc)
	 */
	public rpc_client_dg(xdr_basic xdrs, long prog, long vers, int secu)
		throws IOException
	{
		super(secu);
		conninit(xdrs, false, prog, vers);
	}


	/** RPC call; the request is resent on each timeout, up to MAXRESENDS times.
	 * @param procno routine to call
	 * @param ins    object to transmit
	 * @param outs   place to store read results
	 */
	synchronized public void clnt_call(int procno,xdrout_upcall ins,xdrin_upcall outs)
		throws IOException
	{
		// The cast requires xdrs to be an xdr_dg, since recv with a timeout exists only there; a
		// client built on another xdr_basic fails here with ClassCastException.
		xdr_dg dg = (xdr_dg) xdrs;

		// Rewinding the output index keeps bytes from the previous call out of this datagram;
		// everything written up to send_record must fit in xdr_dg's 1024-byte buffer, because its
		// flushbuf throws on overflow.
		xdrs.reset_outrecord();
		// A fresh XID per call lets get_rply match the reply; resends keep the same XID because
		// the buffer is sent again unchanged.
		call_msg.rm_xid = next_xid();
		call_msg.ru.rm_direction__rm_cmb.cb_proc = procno;
		call_msg.xdrout(xdrs);

		if (trace || Debug.on)
			System.err.println(getClass().getName() + ".clnt_call: sending args");
		if (ins != null)
			ins.xdrout(xdrs);
		xdrs.send_record();

		if (trace || Debug.on)
			System.err.println(getClass().getName() + ".clnt_call: waiting for reply");
		{
			int resends = 0;

			while (resends < MAXRESENDS) {
				// recv(5000) blocks up to 5 seconds; on success it loads the packet into inbuffer,
				// so get_rply reads from the start of the new reply.
				if (dg.recv(5*1000)) {
					rpc_msg in_msg;

					if (trace || Debug.on)
						System.err.println(getClass().getName() + ".clnt_call: got rply msg");
					in_msg = get_rply(xdrs, call_msg.rm_xid);
					if (trace || Debug.on)
						System.err.println(getClass().getName() + ".clnt_call: got XID " + in_msg.rm_xid +
						                   " instead of " + call_msg.rm_xid);
					break;
				}
				// send_record resends outbuffer as it stands, so nothing may be written to xdrs
				// between the first send and here.
				xdrs.send_record();
				resends ++;
			}
			// Reached only when every wait timed out; a successful receive breaks out with resends
			// still below the limit.
			if (resends == MAXRESENDS) {
				throw new MaxResendException("reached maximum number of resend");
			}
		}

		if (trace || Debug.on)
			System.err.println(getClass().getName() + ".clnt_call: getting outs");
		if (outs != null)
			outs.xdrin(xdrs);

		// Throws while hard_assert_full_frame is set if the results decoder left unread bytes in
		// the reply packet.
		xdrs.assert_full_frame();
		if (trace || Debug.on)
			System.err.println(getClass().getName() + ".clnt_call: done");
	}
}
