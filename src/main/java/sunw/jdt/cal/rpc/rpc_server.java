/*
 * Listens on a TCP server socket and starts one server_thread per accepted connection, each
 * wrapping its socket in an xdr_vc and dispatching calls to the shared svc upcall. Every
 * constructor ends in init, which optionally records the listening port with the portmapper and
 * then loops on accept forever. Constructing an rpc_server therefore blocks the calling thread and
 * returns only by throwing. The boolean constructor opens its own socket on a free port and closes
 * it if init fails; the ServerSocket constructor uses the caller's socket and never registers.
 */
package sunw.jdt.cal.rpc;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * An instance of <code>rpc_server</code> forms the connection point to a network for an
 * RPC program.  By default, <code>rpc_server</code> creates a stream socket and listens to a port.  When
 * a transport connection made via that socket is accepted, a <code>server_thread</code> is
 * created.  This thread runs server-side code and returns calculated results.
 * The socket is also registered with the portmapper.  The server thread terminates when the
 * client disconnects the socket from the server.
 * <p><code>rpc_server</code> can alternatively be constructed using a user-provided
 * <code>ServerSocket</code>, or with a boolean flag to control the portmapper settings.
 * @see server_thread
 */
public
class rpc_server
{
	/** Specifies whether generic debug output should be produced.
	 */
	protected static boolean trace=false; 
	/** A stream socket used as the doorway into the server.
	 */
	protected ServerSocket anchor;
	

	/** 
	 * Create an <code>rpc_server</code> object with the indicated program
	 * number, version number, and server. A server socket is opened
	 * and the portmapper table is updated.
	 * @param		prog	Program number
	 * @param		vers	Version number
	 * @param		svc		Server upcall object
	 * @exception	IOException	If a connection cannot be made
	 */
	public rpc_server(long prog, long vers, svc_upcall_priv svc)
		throws java.io.IOException
	{
		// Registration with the portmapper is on by default.
		this(prog, vers, svc, true);
	}


	/** 
	 * Create an <code>rpc_server</code> object with the indicated program
	 * number, version number, server, and server socket.
	 * @param		prog	Program number
	 * @param		vers	Version number
	 * @param		svc		Server upcall object
	 * @param		io		Server socket to listen to
	 * @exception	IOException	If a connection cannot be made
	 */
	public rpc_server(long prog, long vers, svc_upcall_priv svc, ServerSocket io)
		throws java.io.IOException
	{
		// A caller-supplied socket is never registered, and it is not closed here if init throws;
		// the caller owns it.
		init(prog, vers, svc, io, false);
	}


	/**
	 * Create an rpc_server object with the indicated program
	 * number, version number, and server. A server socket is opened
	 * and, if <code>register</code> is true, the portmapper table
	 * is updated.
	 * If trace is true, output a report  of the assigned port.
	 * @param		prog		Program number
	 * @param		vers		Version number
	 * @param		svc			Server upcall object
	 * @param		register	Portmapper flag
	 * @exception	IOException	If a connection cannot be made
	 */
	public rpc_server(long prog, long vers, svc_upcall_priv svc, boolean register)
		throws java.io.IOException
	{
		ServerSocket io;

		// Port 0 asks the system for any free port; that port is read back with getLocalPort and
		// is what gets registered.
		io = new ServerSocket(0);
		try {
			init(prog, vers, svc, io, register);
		} catch (IOException e) {
			// Closing frees the port when registration or accept throws; a failure to close is
			// dropped so the original exception reaches the caller.
			try { io.close(); } catch (IOException e2) {}
			throw e;
		}
	}


	/** 
	 * Initialize an <code>rpc_server</code>.  Called by the
	 * <code>rpc_server</code> constructors; it optionally registers the port and
	 * then accepts connections forever, starting a <code>server_thread</code> for each.
	 * @param		prog		Program number
	 * @param		vers		Version number
	 * @param		svc			Server upcall object
	 * @param		io			Server socket to listen to
	 * @param		register	Portmapper flag
	 * @exception	IOException	If a connection cannot be made
	 */
	protected void init(long prog, long vers, svc_upcall_priv svc, ServerSocket io, boolean register)
		throws java.io.IOException
	{
		// Stream-socket flag passed to the portmapper; the datagram server registers with false.
		boolean reliable = true;
		Thread t;

		anchor = io;
		if (register)
			pm_register(prog, vers, anchor.getLocalPort(), reliable);
		for (;;) {
			// accept blocks until a client connects; an IOException from it leaves the loop and
			// ends the constructor.
			xdr_vc xdrs = new xdr_vc(anchor.accept());
			// All connection threads share the one svc object, so its dispatch runs concurrently
			// for different clients.
			t = new server_thread(xdrs, svc);
			t.start();
		}
    }


	/** Register a specified port with the portmapper
	 */
	private static void pm_register(long prog, long vers, int port, boolean reliable)
		throws java.io.IOException
	{
		portmapper pm; 
		if (trace)
			System.err.println("registering on port " + port);
		pm = new portmapper();
		try {
			// Any earlier mapping for this program and version is removed first, so the new port
			// replaces a stale one.
			pm.unsetport(prog, vers, reliable);
			if (!pm.setport(prog, vers, reliable, port))
				throw new IOException("register.setport: failed");
		} finally {
			// The portmapper connection is closed whether or not setport succeeded.
			pm.close();
		}
	}


	/** Return the local port number of this server's socket
	 */
	synchronized public long get_local_port() {
		return anchor.getLocalPort();
	}
}
