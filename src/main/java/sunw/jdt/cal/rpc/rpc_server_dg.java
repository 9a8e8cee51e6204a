/*
 * Serves RPC over UDP as a thread that receives datagrams on one socket and starts a
 * dg_server_thread per packet, giving it an xdr_dg built from that packet and the shared svc.
 * Construction only opens the socket and, without a port argument, registers it with the
 * portmapper. Receiving begins only when the caller starts the thread, and run loops until the
 * socket throws.
 */
package sunw.jdt.cal.rpc;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**
 * An instance of <code>rpc_server_dg</code> forms the connection point to a network for an
 * RPC program.
 * When a packet is received on the socket, an <code>dg_server_thread</code> is
 * created.  This thread runs server-side code and returns calculated results as a UDP packet.
 * @see dg_server_thread
 * @see rpc_server
 */

public
class rpc_server_dg extends Thread
{
	
	/** A datagram socket used as the doorway into the server.
	 */
	protected DatagramSocket anchor;
	protected static boolean trace=false;
	svc_upcall_priv msvc;
    
	/**
	 * Create an rpc_server_dg object with the indicated program
	 * number, version number, and server, bound to the given port.
	 * The portmapper table is not updated.
	 */
	public rpc_server_dg(long prog,long vers,svc_upcall_priv svc, int port)
		throws java.io.IOException
	{
		if (trace)
		{
			System.out.println("rpc_server_dg constructor with port# called");
			System.out.println("port = "+port);
		}
		msvc = svc;
		// Binding fails with an exception if the given port is already in use.
		anchor = new DatagramSocket(port);

		if (trace)
			System.out.println("port with datagramsocket = "+anchor.getLocalPort());
    }
	
    /** Create an rpc_server_dg object with the indicated program
     * number, version number, and server.  The socket is bound to any free port
     * and the portmapper table is updated.
     */
	public rpc_server_dg(long prog,long vers,svc_upcall_priv svc)
		throws java.io.IOException
    {
		msvc = svc;
		// With no port argument the socket binds any free port, which is then registered so
		// clients can find it.
		anchor = new DatagramSocket();
		pm_register(prog, vers, anchor.getLocalPort());
    }
	
	/**
	 * register a specified port with the portmapper
	 */
	private static void pm_register(long prog, long vers, int port)
		throws java.io.IOException
	{
		portmapper pm;
		// false registers a datagram mapping, unlike rpc_server's stream registration, and no
		// unsetport is done first.
		boolean reliable = false;
		
		if (trace)
			System.out.println("rpc_server_dg: registering on port "+ port);
		pm = new portmapper();
		try {
			if (!pm.setport(prog, vers, reliable, port))
				throw new IOException("pm_register.setport: failed");
		} finally {
			pm.close();
		}
	}

	/**
	 * Receive packets forever, handing each to a new <code>dg_server_thread</code>.
	 */
	public void run() {
		try {
			for (;;) {
			    // A fresh 4096-byte buffer per packet is needed because each packet is handed to
			    // its own thread; receive truncates a longer datagram to this size.
			    DatagramPacket pkt = new DatagramPacket(new byte[4096], 4096);
			    anchor.receive(pkt);
			    if (trace)
			    {
			    	System.out.println("rpc_server_dg: received packet");
			    	System.out.println("length: "+pkt.getLength());
			    }
			    // The xdr_dg reads from this packet's data and sends its reply to the sender's
			    // address and port.
			    xdr_dg xdrs = new xdr_dg(pkt);
			    Thread t = new dg_server_thread(xdrs, msvc);
			    t.start();
			}
		} catch (Exception e) {
			// Any exception, including one from a closed socket, ends the receive loop for good;
			// threads already started keep running.
			e.printStackTrace();
		}
	}
}
