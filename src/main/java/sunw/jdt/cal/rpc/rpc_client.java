/*
 * Base class for RPC clients. It holds the credentials, the stream and a skeleton call header, and
 * gives subclasses reply matching and xid generation for their clnt_call. The constructor picks
 * AUTH_NONE (0) or AUTH_SYS (1), encoding authsys_params into the credential for AUTH_SYS.
 * conninit then fills in the header's program, version and credentials and installs the stream;
 * xdrs is null before conninit and after close. get_rply reads messages until one answers the
 * given xid, and close closes the stream only when this client owns it.
 */
package sunw.jdt.cal.rpc;

import java.io.IOException;

import sunw.jdt.cal.csa.AuthUser;
import sunw.jdt.cal.util.Debug;

// allows a client to send a call and receive results
public abstract class rpc_client {

    static final int RPC_MSG_VERSION 	= 2;

	static boolean trace 			 	= false;
	static boolean trace_close 		= false;
	
	private boolean close_called = false;

	protected rpc_msg call_msg 			= null;

	protected opaque_auth cred;
	protected opaque_auth verf;
	protected int security;

	private boolean my_xdrs; // did I construct the xdrs object?
	protected xdr_basic xdrs;

	// seed the xids from the current time of day
	private static long xid_seed;
	static {
		long xid = System.currentTimeMillis();
		// Mixes the time into the starting xid; for example, a time of 2 gives 2 | 2000 = 2002.
		// next_xid later masks the value to 32 bits.
		xid_seed = xid | (xid * 1000);
	}

// this is used by the child class
	protected rpc_client(int _security) throws IOException {
		this(_security, null);
	}
	protected rpc_client(int _security, AuthUser authUser) throws IOException {
		// set security
		switch (_security) {
			case 0: // AUTH_NONE
				cred = new opaque_auth(0);
				verf = new opaque_auth(0);
				break;
			case 1: // AUTH_SYS
				cred = new opaque_auth(1);
				// The credential body is the XDR encoding of the uid, gid and host fields.
				cred.auth = xdr_basic.xdrmem_xdrbytes(new authsys_params(authUser));
				verf = new opaque_auth(0);
				break;
			default:
				// Any level other than 0 or 1 fails construction.
				throw new IOException(getClass().getName()+": bad security level");
		}
		security = _security;
		if (trace || Debug.on) System.err.println("security set to "+_security);
		my_xdrs = false;
		xdrs = null;
	}

	// for portmapper, etc.
	protected void conninit(xdr_basic xdrs_arg, boolean my_xdrs_arg,
						    long prog, long vers) {

		// construct skeleton call message //////////////////////////
				call_msg = new rpc_msg();
				call_msg.ru = new rpc_msg_u();

				call_msg.ru.rm_direction = new msg_type();
				call_msg.ru.rm_direction.value = 0; // CALL

				call_msg.ru.rm_direction__rm_cmb = new call_body();
				call_msg.ru.rm_direction__rm_cmb.cb_rpcvers = RPC_MSG_VERSION;
				call_msg.ru.rm_direction__rm_cmb.cb_prog    = prog;
				call_msg.ru.rm_direction__rm_cmb.cb_vers    = vers;

				// The same cred and verf objects are shared by every call built from this header.
				call_msg.ru.rm_direction__rm_cmb.cb_cred = cred;
				call_msg.ru.rm_direction__rm_cmb.cb_verf = verf;

			// NOTE: procid is not set in the call_msg;
			// it can be different for each invocation

		// done constructing the skeleton call message ///////////////////
		xdrs = xdrs_arg;
		my_xdrs = my_xdrs_arg;
	}

	// user can call this method before making any calls
	public synchronized void set_assert_full_frame(boolean tf) {
		// Needs a stream installed by conninit; xdrs is null before that and after close.
		xdrs.set_assert_full_frame(tf);
	}
	public synchronized boolean get_assert_full_frame() {
		return xdrs.get_assert_full_frame();
	}

	public synchronized void close() throws IOException {
		close_called = true;
		// A stream passed in from outside is left open, but this client still lets go of it below.
		if (my_xdrs) {
			if(trace_close || Debug.on) System.err.println("rpc_client: closing xdrs");
			xdrs.close();
		}
		xdrs = null;
	}
	
	public synchronized void cleanup() {
		try {
			// Any IOException from close is dropped, so cleanup never throws.
			close();
		} catch (IOException e) { /* ignore */ }
	}
	
	// implemented by subclasses
	public abstract void clnt_call(int procno, xdrout_upcall xdrargs, xdrin_upcall xdrres) throws IOException;

	// Warning: get_rply() will throw away rpc_msgs
	// until it gets a reply with call_xid

	protected static rpc_msg get_rply(xdr_basic xdrs, long call_xid) throws IOException {
		rpc_msg rply_msg;
		while (true) {
			rply_msg = new rpc_msg(xdrs);

			if (trace) {
				System.err.println("rpc_msg.xdrin: [0] got XID "+rply_msg.rm_xid);
				System.err.println("rpc_msg.xdrin: [1] got direction "+rply_msg.ru.rm_direction.value);
				System.err.println("rpc_msg.xdrin: [2] got rp_stat "+rply_msg.ru.rm_direction__rm_rmb.rp_stat.value);
			}
			// A REPLY, or a CALL after its message is printed, goes on to the xid check; any other
			// direction is skipped at once.
			switch (rply_msg.ru.rm_direction.value) {
				case 1: // REPLY
					break;
				case 0: // CALL
					System.err.println("clnt_call: callback not supported");
					break;
				default:
					System.err.println("clnt_call: bogus rm_directon");
					continue;
			}

		// skip replies to other calls
			if (rply_msg.rm_xid != call_xid) {
				continue;
			}
			break;
		}

		reply_body_u rap = rply_msg.ru.rm_direction__rm_rmb;
		// Only MSG_ACCEPTED with SUCCESS returns a message; every other status throws.
		switch(rap.rp_stat.value) {
			case 0: // MSG_ACCEPTED
				if (trace) System.err.println("rpc_msg.xdrin: [3] got auth_flavor "+rap.rp_stat__rp_ar.ar_verf.auth_flavor.value);
				switch(rap.rp_stat__rp_ar.ar_u.ar_stat.value) {

					case 0: // SUCCESS
						if (trace) System.err.println("get_rply: got XID "+rply_msg.rm_xid);
						return rply_msg;

					// Statuses 1, 2 and 4 get named errors; any other value, including 3, falls to
					// the default.
					case 1:
						throw new  HardErrorException("PROG_UNAVAIL");
					case 2:
						throw new  HardErrorException("PROG_MISMATCH");
					case 4:
						throw new  HardErrorException("GARBAGE_ARGS");

					// unexpected status
					default:
						System.err.println("rpc_msg.xdrin: ar_stat "+rap.rp_stat__rp_ar.ar_u.ar_stat);
						throw new  HardErrorException("unknown ar_stat");
				} // inner switch

			case 1: // MSG_DENIED
	    		if (trace) {
	    			System.err.println("rj_stat = "+rap.rp_stat__rp_dr.rj_stat.value);
		    		switch (rap.rp_stat__rp_dr.rj_stat.value) {
		    			case 0: // RPC_MISMATCH
		    				System.err.println("RPC_MISMATCH: vers = "+
		    					rap.rp_stat__rp_dr.rj_stat__rj_version.low+".."+
		    					rap.rp_stat__rp_dr.rj_stat__rj_version.high);
		    				break;
		    			case 1: // AUTH_ERROR
		    				System.err.println("AUTH_ERROR: why = "+rap.rp_stat__rp_dr.rj_stat__rj_why.value);
		    				break;
		    		}
	    		}
				// MSG_DENIED always throws; the mismatch range and auth reason are printed only
				// under trace.
				throw new  MsgDeniedException("rj_stat = "+rap.rp_stat__rp_dr.rj_stat.value);

			// unexpected status
			default:
				throw new HardErrorException("unknown rp_stat");

		} // outer switch
		// unreachable
	}
	
	/**
	 * Static and synchronized, so all clients in the process draw distinct xids from one counter.
	 */
	protected static synchronized long next_xid() {
		xid_seed++; // increments xid
		// Keeps 32 bits, so 0xFFFFFFFF + 1 = 0x100000000 wraps to 0.
		xid_seed = xid_seed & 0xffffffffL;
		return xid_seed;
	}
}
