/*
 * Runs a daemon producer thread that reads chunks from a given InputStream, or one datagram at a
 * time from a DatagramSocket, and hands each chunk to one consumer through get_or_wait. Both
 * threads coordinate on read_lock using producer_waiting and consumer_waiting. The producer reads
 * only after a consumer has asked, stores an exact-size copy in inbuffer, notifies, then waits
 * again. closeit sets hangup and wakes the producer, which closes the stream and ends itself in
 * do_hangup. A read error is kept in read_exception and rethrown to the consumer.
 */
package sunw.jdt.cal.rpc;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

import sunw.jdt.cal.util.Debug;

// this thread reads from an input stream or a datagram
// socket as long as a consumer wants the data.
// reading stops after closeit() is called.

class ReadThread extends Thread {

	// global trace flag
	protected static boolean trace = false;

	// state variables
	private Object waiting;
	/**
	 * This is the chunk handed from run to get. Null means nothing is pending; get takes the chunk
	 * and clears the field.
	 */
	private byte[] inbuffer;

	// initialize from parameters
	private java.io.InputStream   istream   = null;
	/**
	 * When set, each loop receives one packet and wraps it in a byte stream that is dropped after
	 * a single read.
	 */
	private java.net.DatagramSocket msocket = null;


	// temporary return variables (used to return value from thread)
	private byte[] inbuf;
	/**
	 * Set by closeit and checked by run, under this object's monitor, before and after each read.
	 */
	private boolean hangup = false;
	private java.io.IOException read_exception = null;


	/**
	 * Guards both waiting flags and carries every wait and notify between the producer and the
	 * consumer.
	 */
	private Object read_lock = new Object();
	private boolean producer_waiting = false; // producer waiting for consumer
	private boolean consumer_waiting = false; // consumer waiting for producer


	// constructors
	ReadThread(Object waiting_arg, java.net.DatagramSocket msocket_arg) {
		super("xdr_dg.ReadThread");
		msocket = msocket_arg;
		init(waiting_arg);
	}
	ReadThread(Object waiting_arg, java.io.InputStream istream_arg) {
		super("xdr_dg.ReadThread");
		istream = istream_arg;
		init(waiting_arg);
	}

	void init(Object waiting_arg) {
		// initialize variables
		setDaemon(true);
		waiting    = waiting_arg;
    	inbuffer   = null;
		// This scratch buffer is reused. One read takes at most 9000 bytes, which are then copied
		// out to an array of exact size.
		inbuf      = new byte[9000];
	}

	protected synchronized void do_hangup() {
		if(trace) System.out.println(getClass().getName()+".do_hangup: closing fd");

		{
			if(istream != null) {
				try { istream.close(); istream = null; } catch (java.io.IOException e) {}
			}
		}

		// turn consumer thread loose if
		// it's waiting for us to produce data
		synchronized (read_lock) {
			if(consumer_waiting) {
				if(trace) System.out.println("NOTIFY consumer (from do_hangup)");
				// Wakes a consumer blocked in get_or_wait so it does not sit out its full timeout
				// after hangup.
				read_lock.notify(); // notify consumer
			}
		}

		// exit...
		stop();
	}

	public synchronized void closeit() {
		// get producer to exit, and hangup
		if(trace || Debug.on) System.out.println(getClass().getName()+".closeit: call");
		hangup = true;
		synchronized (read_lock) {
			// Notifies only a producer that is parked. A running producer sees hangup at its next
			// check.
			if(producer_waiting) {
				if (trace || Debug.on) System.out.println(getClass().getName()+".close: notify producer");
				read_lock.notify();
			}
		}
	}


	public void run() {

		if(trace || Debug.on) System.out.println(getClass().getName()+".run: call");

		while (true) {

			// if no consumer is waiting for data, then wait
			{
				synchronized (read_lock) {
					// A consumer that is already waiting lets the producer skip this wait and read
					// at once.
					if(!consumer_waiting) {
						producer_waiting = true;
						try {
							if (trace || Debug.on) System.out.println("WAIT on read_lock (producer) -- no consumer");
							read_lock.wait(); // wait for data to be wanted
						} catch (InterruptedException e) {
							producer_waiting = false;
							do_hangup();
						}
						producer_waiting = false;
					}
				}
			}

			// if it's time, close up and die...
			synchronized(this) {
				// Checked before the blocking read, so a closeit that woke the producer ends it
				// without another read.
				if(hangup) {
					do_hangup();
				}
			}

			// do the read
			int cc;
			try {
				// In datagram mode each iteration receives one packet of up to 4096 bytes, which
				// always fits in the 9000-byte read below.
				if(istream == null && msocket != null) {
					Debug.print("xdr_dg:ReadThread:istream is null, get one from msocket");
					DatagramPacket pkt = new DatagramPacket(new byte[4096], 4096);
					msocket.receive(pkt);
					istream = new ByteArrayInputStream(pkt.getData(), 0, pkt.getLength());
					if(Debug.on) System.err.println("Data Length = " + pkt.getLength());
				}
				if(istream == null) {
					Debug.print("xdr_dg:ReadThread:istream is null before read");
				}
				cc = istream.read(inbuf);
				// Dropping the packet stream makes the next iteration receive a fresh packet.
				if (msocket != null) { // a packet's stream is done; a given stream is read on to its end
					try {
						istream.close();
					} catch (java.io.IOException e) {
					}
					istream = null;
				}
			} catch (java.io.IOException e) {
				if(trace) System.out.println(getClass().getName()+".run: read error");
				if (trace) e.printStackTrace();
				synchronized(this) {
					// Stored under this object's monitor so get_or_wait can throw it after the
					// consumer is woken.
					read_exception = e;
					cc = 0;
					do_hangup();
				}
			}
			if(trace) System.out.println(getClass().getName()+".run: read "+cc+" bytes");

			// if it's time, close up and die...
			synchronized(this) {
				if(hangup) {
					do_hangup();
				}
			}

			// if eof, quit
			if (cc < 0) {
				System.out.println(getClass().getName()+".run: read EOF");
				do_hangup();
			}

			if (cc == 0) {
				// read of zero bytes: quit as well
				System.out.println(getClass().getName()+".run: read 0 bytes");
				do_hangup();
			}

			// copy buffer
			byte[] tbuf = new byte[cc];
			System.arraycopy(inbuf, 0, tbuf, 0, tbuf.length);

			if (trace || Debug.on) {
				System.out.print(getClass().getName()+".run: read " );
				System.out.println(tbuf.length+" data bytes:" );
				for(int ii = 0; ii < cc; ii++)
				{
					int dint = tbuf[ii] & 0xff;
					System.out.print(dint + " ");
				}
				System.out.println("");
			}
			
			synchronized(this) {
				// send buffer to get()
				inbuffer = tbuf;
			}

			{
				// indicate read data is ready
				synchronized(read_lock) {
					if(trace || Debug.on) System.out.println("NOTIFY read_lock (consumer) by producer -- data read");
					read_lock.notify();
					// Clearing the flag makes the next loop wait until another get_or_wait asks
					// for data.
					consumer_waiting = false; // served: wait until data is wanted again
				}
			}
		}
	}


	/**
	 * Wakes a parked producer, marks the consumer as waiting, and waits up to timeout ms only when
	 * no chunk is already pending. A timeout of 0 waits without limit. Returns null if the time
	 * runs out with no data.
	 */
	public byte[] get_or_wait(long timeout) throws java.io.IOException {
		{
			synchronized(read_lock) {

				// if the producer is waiting for data to be wanted, then wake him up
				if(producer_waiting) {
					if(trace || Debug.on) System.out.println("NOTIFY reader (producer) by consumer");
					read_lock.notify();
				}

				// indicate that the current thread is waiting,
				consumer_waiting = true;

				// wait for the producer to produce
				try {
				 if(trace || Debug.on) System.out.println("WAIT on read_lock (producer) by consumer -- wait for data");
				 if (inbuffer == null) // the data may have come before this call
				 	read_lock.wait(timeout);
				} catch (InterruptedException e) {
					if(trace || Debug.on) System.out.println("WAIT interrupted (consumer)");
				}
				if(trace || Debug.on) System.out.println("WAIT complete (consumer)");

				// indicate that the current thread is done waiting
				consumer_waiting = false;
			}
		}
		// read_exception is never cleared, so once it is set every later call throws it.
		if (read_exception != null)
			throw read_exception;
		return get();
	}

	/**
	 * Synchronized on this, like the store in run, so a chunk is taken and cleared in one step.
	 */
	protected synchronized byte[] get() {
		byte[] buf = inbuffer;
		inbuffer = null;
		return buf;
	}

}
