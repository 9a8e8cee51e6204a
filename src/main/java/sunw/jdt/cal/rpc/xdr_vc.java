/*
 * Carries XDR records over a TCP socket with record marking: each fragment starts with a four-byte
 * header whose top bit marks a record's last fragment and whose low 31 bits give its length.
 * Encoders fill outbuffer after four reserved bytes, and send_record writes them out as one final
 * fragment. fillbuf reads one fragment into inbuffer. reset_inrecord must run between records,
 * because fillbuf refuses to read past a last fragment.
 */
package sunw.jdt.cal.rpc;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public
class xdr_vc extends xdr_basic {
    static boolean 		vc_trace = false;

    static final long		LAST_FRAG = 0x80000000;
    static final long		SIZE_MASK = 0x7fffffff;

    static final int		VC_BUFSIZ = 1024;

    private Socket peer;
    private boolean my_peer;
    private boolean in_lastfrag;

    private byte hbuf[];

    public
    xdr_vc(String server, int port) throws java.io.IOException {
	if (trace)
	    System.out.println(getClass().getName() + ": server \"" +
		    server + "\" port " + port);
	
	if (server == null || server.length() == 0) {
	    throw new java.io.IOException("null/empty server name");
	}

	try {
	    if (vc_trace)
		System.out.println("xdr_vc: creating Socket(" + server + ", " + port + ')');
	    Socket s = new Socket(server, port);
	    if (vc_trace)
		System.out.println("xdr_vc: socket created, local: " + s.getLocalPort());
	    init(s, true);
	} catch (Throwable e) {
	    // Any failure while connecting, unchecked ones included, is printed and rethrown as a
	    // plain IOException, so callers see only that type.
	    System.out.println("xdr_vc: got exception");
	    e.printStackTrace();
	    throw new java.io.IOException("xdr_vc");
	}
    }

    /**
     * The caller keeps ownership of a socket passed here, and close leaves it open.
     */
    public
    xdr_vc(Socket so) {
	init(so, false);
    }

    protected void
    init(Socket so, boolean my_so) {
	outbuffer = new byte[VC_BUFSIZ];
	outindex = 0;

	reset_inrecord();
	reset_outrecord();

	peer = so;
	my_peer = my_so;

	hbuf = new byte[4]; // XXX combine with inbuffer?
    }

    public void
    close() throws java.io.IOException {
	if (trace)
	    System.out.println(getClass().getName() + ".close: call");
	
	close_called = true;
	if (my_peer) {
	    if (vc_trace)
		System.out.println("xdr_vc: closing socket, local: " +
			peer.getLocalPort());
	    peer.close();
	}
	peer = null;
    }

    protected void
    reset_inrecord() {
	in_lastfrag = false;
	inbuffer = null;
	inindex = 0;
    }

    protected void
    fillbuf() throws java.io.IOException {
	if (trace)
	    System.out.println(getClass().getName() + ".fillbuf: reading header bytes");
	if (in_lastfrag)
	    throw new java.io.IOException("fillbuf after LASTFRAG");
	
	mread(peer.getInputStream(), hbuf);
	// For a header of 0x80000010 the payload is 16 bytes and this is the last fragment.
	long header = nu4tol(hbuf);
	int payload = (int)(header & SIZE_MASK);
	in_lastfrag = (header & LAST_FRAG) != 0;

	if (trace) {
	    System.out.print(getClass().getName() + ".fillbuf: payload ");
	    System.out.println(payload);
	    System.out.print(getClass().getName() + ".fillbuf: lastfrag ");
	    System.out.println(in_lastfrag);
	}

	inbuffer = peer.getInputStream().readNBytes(payload); // grows as the bytes come, not from the header
	inindex = 0;
	
	// readNBytes returns fewer bytes only when the stream ends early, so a short array means a
	// truncated fragment.
	if (inbuffer.length < payload)
	    throw new EOFException("xdr_vc.fillbuf: EOF after " + inbuffer.length + " of " + payload + " bytes");

	if (trace) {
	    System.out.print(getClass().getName() + ".fillbuf: read ");
	    System.out.println("" + payload + " data bytes:");
	    for (int i = 0; i < payload; i++) {
		int val = inbuffer[i];
		if (val < 0)
		    val += 256;
		System.out.print("" + val + ' ');
	    }
	    System.out.println();
	}
    }

    public void
    assert_full_frame() throws java.io.IOException {
	// Reports if the record's last fragment has not arrived or bytes of the current fragment were
	// left undecoded, and throws only when hard_assert_full_frame is set. fillbuf must have run
	// first so that inbuffer is set.
	if (!in_lastfrag) {
	    System.out.println("assert_full_frame: xdrin last frag not read");
	    if (hard_assert_full_frame)
		throw new java.io.IOException("last frag not processed");
	}

	if (inindex != inbuffer.length) {
	    System.out.println("assert_full_frame: xdrin " + inindex + " of "
		    + inbuffer.length + " bytes");
	    if (hard_assert_full_frame)
		throw new java.io.IOException("partial frame processed");
	}
    }

    public void
    reset_outrecord() {
	// Starting at 4 keeps the first four bytes of outbuffer free for the header that flushbuf
	// writes.
	outindex = 4;
    }

    protected void
    flushbuf(boolean eor) throws java.io.IOException {

	// Example: after encoding 12 bytes outindex is 16, so payload is 12 and, for a final fragment,
	// the header is 12 with the top bit set.
	int payload = outindex - 4;
	long header = payload;
	if (eor)
	    header |= LAST_FRAG;
	// Pointing outindex at 0 makes xdrout_u_long write the header into the reserved bytes. It is
	// then restored to mark the end of the payload.
	outindex = 0;
	xdrout_u_long(header);
	
	outindex = payload + 4;
	peer.getOutputStream().write(outbuffer, 0, payload+4);

	if (trace) {
	    System.out.print(getClass().getName() + ".flushbuf: wrote ");
	    System.out.println("" + payload + " + 4 bytes:");
	    System.out.print("[ ");
	    for (int i = 0; i < payload; i++) {
		int val = outbuffer[4+i];
		if (val < 0)
		    val += 256;
		System.out.print(Integer.toString(val, 16) + ' ');
	    }
	    System.out.println(" ]");
	}
    }

    public void
    send_record() throws java.io.IOException {
	flushbuf(true);
	reset_outrecord();
    }

    private static void
    mread(InputStream is, byte buf[])
	throws java.io.IOException {
	// Loops because one read may return fewer bytes than asked. A result of zero or less ends with
	// EOFException rather than a partial header.
	for (int offset = 0; offset < buf.length; ) {

	    if (trace) 
		System.out.println("xdr_vc.mread: offset=" + offset + ", count=" +
			(buf.length - offset));
	    int cc = is.read(buf, offset, buf.length - offset);

	    if (trace) 
		System.out.println("xdr_vc.mread: got " + cc + " of " + buf.length +
			" bytes");

	    if (cc <= 0) {
		throw new EOFException("xdr_vc.mread: EOF (cc is " + cc + ")");
	    }
	    offset += cc;
	}
    }
}
