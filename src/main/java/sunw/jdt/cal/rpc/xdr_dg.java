/*
 * Carries one XDR record per UDP datagram. Output is built in a fixed 1024-byte buffer and sent
 * whole by send_record to the remembered address and port. Input comes through a ReadThread, which
 * either listens on this object's own socket on the client side, or serves the bytes of an already
 * received packet on the server side; recv loads each record into inbuffer. Client code calls recv
 * before reading, fillbuf calls it with a one-second wait, and reset_inrecord clears the buffer so
 * the next read pulls a new packet. close stops the reader and closes the socket.
 */
package sunw.jdt.cal.rpc;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import sunw.jdt.cal.util.Debug;

/**
 * Datagram implementation of <code>xdr_basic</code>.
 */
public
class xdr_dg
	extends xdr_basic
{
	/** Specifies the size of the datagram buffer.
	 */
	static final int DG_BUFSIZ = 1024;
	/**
	 * Socket used for every send and, on the client side, for receiving replies, so replies come
	 * back to its local port.
	 */
	private DatagramSocket peer;
	private ReadThread reader;
	private Object reader_lock;
	/**
	 * Destination for send_record: the server on the client side, and the packet's sender on the
	 * server side.
	 */
	private InetAddress mraddr;
	private int mrport;
	
	/**
	 * Construct an <code>xdr_dg</code> with a server and port.
	 * @param	server	Server to connect to
	 * @param	port	Port number to connect to
	 * @exception	IOException	If an <code>xdr_dg</code> cannot be constructed
	 */
	public xdr_dg(String server, int port)
		throws java.io.IOException
	{ 
		// Rejected early because getByName treats a null or empty name as the local host.
		if ((server == null) || (server.length() == 0))
			throw new IOException("null/empty server name");
		mraddr = InetAddress.getByName(server);
		mrport = port;
		init(null);
	}


	/** 
	 * Construct an <code>xdr_dg</code> from a received <code>DatagramPacket</code>;
	 * replies go to the packet's sender.
	 * @param	s	Received packet
	 * @exception	IOException	If an <code>xdr_dg</code> cannot be constructed
	 */
	public xdr_dg(DatagramPacket s) 
		throws java.io.IOException
	{
		mraddr = s.getAddress(); 
		mrport = s.getPort();
		init(s);
	}


	/** 
	 * Actual <code>xdr_dg</code> constructor.
	 * @param	pkt		Received packet, or <code>null</code> to read from the socket
	 * @exception	IOException	If an <code>xdr_dg</code> cannot be constructed
	 */
	protected void init(DatagramPacket pkt) 
		throws java.io.IOException
	{
		outbuffer = new byte [DG_BUFSIZ];
		outindex = 0;

		reader_lock = new Object();

		// A new socket bound to any free local port.
		peer = new DatagramSocket();

		// Without a packet, replies are read from peer; with one, the reader serves that packet's
		// data, limited to its received length.
		if (pkt == null) 
			reader = new ReadThread(reader_lock, peer);
		else
			reader = new ReadThread(reader_lock, new ByteArrayInputStream(pkt.getData(), 0, pkt.getLength()));
		// The reader thread starts here; close tells it to stop.
		reader.start();
	}


	/** Return the host name.
	 */
	public String getHost() {
		return mraddr.getHostName();
	}


	/** Close socket connection.
	 */
	public void close()
		throws java.io.IOException
	{
		if (trace) System.out.println(getClass().getName() + ".close: call");
		close_called = true;
		// closeit() and the closed socket make the reader stop itself: a stop() from here can hit
		// its exit and end the VM, and an interrupt deadlocks it against closeit().
		reader.closeit();
		reader = null;
		peer.close();
		peer = null;
	}


	/**
	 * Fill the input buffer.
	 * @exception	IOException	If a connection cannot be established
	 */
	protected void fillbuf() 
		throws java.io.IOException
	{
		// Waits one second for the next packet; on timeout the read fails with EOFException.
		if (!recv(1000))
			throw new java.io.EOFException(getClass().getName() + ".fillbuf: no more data");
	}


	/**
	 * Assert that a full frame of input data has been read.
	 * If <code>hard_assert_full_frame</code> is <code>true</code>, an exception is raised.
	 * @exception	IOException	If the entire frame of input data was not read
	 */
	public void assert_full_frame()
		throws java.io.IOException
	{
		// A full frame means the whole current packet was consumed; inbuffer must already have
		// been set by a recv.
		if (inindex != inbuffer.length) {
			Debug.print("assert_full_frame: xdrin " + inindex + " of " + inbuffer.length + " bytes");
			if (hard_assert_full_frame)
				throw new IOException("partial frame processed");
		}
	}


	/** Flush the output buffer.
	 * @param end_of_record a flag for end of record
	 */
	protected void flushbuf(boolean end_of_record) 
		throws java.io.IOException
	{
		// A datagram cannot be split, so a record that outgrows outbuffer fails instead of being
		// flushed in pieces.
		throw new java.io.IOException(getClass().getName() + "output buffer overflow");
	}


	/**
	 * Flush the input buffer.
	 * @exception	IOException	If the reset fails
	 */
	protected void reset_inrecord()
		throws java.io.IOException
	{
		// A null inbuffer makes the next read call fillbuf for a new packet.
		inbuffer = null;
		inindex = 0;
	}


	/** Reset the output pointer.
	 */
	public void reset_outrecord() {
		outindex = 0;
	}


	/** 
	 * Write the output buffer as one packet.
	 * @exception	IOException	If the record cannot be sent
	 */
	public void send_record() throws java.io.IOException {
		// Only the first outindex bytes go out, and the buffer is left intact, so it can be sent
		// again unchanged; the datagram client relies on this for resends.
		int payload = outindex;
		DatagramPacket pkt = 
			new DatagramPacket(outbuffer, payload, mraddr, mrport);
		peer.send(pkt);
		if (trace) {
			System.out.print(getClass().getName() + ".flushbuf: wrote ");
			System.out.println(payload + " bytes:");
			System.out.print("[ ");
			for (int i=0; i<payload; i++) {
				int val = outbuffer[i];
				// Adding 256 makes signed bytes print as 0 to ff.
				if (val < 0)
					val += 256;
				System.out.print(Integer.toString(val, 16) + " ");
			}
			System.out.println(" ]");
		}
	}


	/**
	 * Receive a UDP packet containing one record.
	 * @param msecs the number of milliseconds to wait
	 * @return true if all is well, false if timeout occurred
	 */
	public boolean recv(long msecs)
		throws java.io.IOException
	{
		// Returns null on timeout; otherwise it returns the packet's bytes, which replace any
		// unread input.
		byte[] buf = reader.get_or_wait(msecs);
		if (trace) {
			if (buf == null) 
				System.out.println("recv: returning null data");
			else
				System.out.println("recv: returning " + buf.length + " bytes");
		}
		if (buf == null) {
			Debug.print(getClass().getName() + ".recv: timed out ");
			return false;
		} else {
			inbuffer = buf;
			inindex = 0;
			return true;
		}
	}
}
