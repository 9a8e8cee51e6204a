/*
 * Makes RPC calls over a TCP stream through an xdr_vc transport. Construction creates or takes the
 * stream and hands it to conninit in the base class. clnt_call then writes the call header, with a
 * fresh XID and the procedure number, and the arguments as one record, reads the reply header with
 * get_rply, and lets the outs upcall decode the results from the same stream. The method is
 * synchronized because every call reuses call_msg and the stream's buffers, so only one request is
 * on the connection at a time; unlike the datagram client there is no timeout or resend.
 */
package sunw.jdt.cal.rpc;

import java.io.IOException;

import sunw.jdt.cal.csa.AuthUser;

/** 
 * Remote procedure call client for TCP-based RPC.  All services are implemented in the
 * <code>rpc_client</code> base class.  Only the constructors and <code>clnt_call</code> must
 * be supplied. 
 * @see rpc_client
 * @see rpc_client_dg
 */
public 
class rpc_client_vc extends rpc_client
{
	/**
	 * Construct an RPC client for the TCP-based transport at the given host.  Supply <code>null</code>
	 * as the user to be authenticated.
	 * @param	server  Server's host name or IP address
	 * @param	port    Server's port
	 * @param	prog    Program number
	 * @param	vers    Version number
	 * @param	secu    Security flavor (AUTH_NONE, AUTH_CLIENT etc)
	 */
	public rpc_client_vc(String server,int port,long prog,long vers,int secu)
		throws IOException
	{
		this(server, port, prog, vers, secu, null);
	}


	/** Construct an RPC client for the TCP-based transport at the given host.  The
	 * <code>user</code> argument can be <code>null</code>.
	 * @param	server	Server's host name or IP address
	 * @param	port    Server's port
	 * @param	prog	Program number
	 * @param	vers	Version number
	 * @param	secu	Security flavor (AUTH_NONE, AUTH_CLIENT etc)
	 * @param	user	<code>AuthUser</code> object representing identity of user
	 */
	public rpc_client_vc(String server,int port,long prog,long vers,int secu,AuthUser user)
		throws IOException
	{
		super(secu,user);
		conninit(new xdr_vc(server,port), true, prog, vers);
		if (trace) System.out.println(getClass().getName() + ": initialized");
	}


	/** Construct an RPC client for the TCP-based transport over an existing xdr stream.
	 * @param	xdrs	xdr stream
	 * @param	prog	Program number
	 * @param	vers	Version number
	 * @param	secu	Security flavor (AUTH_NONE, AUTH_CLIENT etc)
	 */
	public rpc_client_vc(xdr_basic xdrs, long prog, long vers, int secu) throws IOException {
		super(secu);
		conninit(xdrs, false, prog, vers);
		if (trace) System.out.println(getClass().getName() + ": initialized");
	}


	/**
	 * Specific RPC call
	 * @param	procno Procedure number 
	 * @param	ins    Object to transmit 
	 * @param	outs   Place to store read results
	 */
	synchronized public void clnt_call(int procno,xdrout_upcall ins,xdrin_upcall outs)
		throws IOException
	{
		// Output must start empty so the record holds only this call.
		xdrs.reset_outrecord();
		call_msg.rm_xid = next_xid();
		call_msg.ru.rm_direction__rm_cmb.cb_proc = procno;
		call_msg.xdrout(xdrs);
		if (trace)
			System.out.println(getClass().getName() + ".clnt_call: sending call hdr");
		if (ins != null) {
			if (trace)
				System.out.println(getClass().getName() + ".clnt_call: sending args");
			ins.xdrout(xdrs);
		}
		// send_record ends the record; it must come after the arguments are written so the header
		// and arguments travel as one record.
		xdrs.send_record();

		if (trace)
			System.out.println(getClass().getName() + ".clnt_call: waiting for reply");
		// Clears whatever input remains from an earlier reply so get_rply starts reading at the
		// next record.
		xdrs.reset_inrecord();

		// get_rply is given the expected XID and reads the reply header; the result data follows
		// it in the same record.
		rpc_msg in_msg = get_rply(xdrs,call_msg.rm_xid);
		if (trace)
			System.out.println(getClass().getName() + ".clnt_call: got XID " + in_msg.rm_xid);

		if (trace)
			System.out.println(getClass().getName() + ".clnt_call: getting outs");
		if (outs != null)
			outs.xdrin(xdrs);

		// Confirms the outs decoder consumed the whole reply record; this is enforced while
		// hard_assert_full_frame is true.
		xdrs.assert_full_frame();
		if (trace)
			System.out.println(getClass().getName() + ".clnt_call: done");
	}

}
