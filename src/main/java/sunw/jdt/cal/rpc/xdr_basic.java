/*
 * Common XDR encoding and decoding over a pair of byte buffers, shared by the datagram, stream and
 * in-memory transports. Readers consume inbuffer from inindex and call fillbuf when it runs out;
 * writers fill outbuffer at outindex and call flushbuf when it is full. Each subclass decides what
 * refilling, flushing, send_record and the resets mean. The methods here build composite types on
 * the primitive readers and writers inherited from xdr_prim: opaque data padded to 4-byte units,
 * counted byte arrays, strings, optional pointers and arrays of upcall objects. Nothing here is
 * synchronized, so callers serialize access, as the synchronized clnt_call methods do.
 */
package sunw.jdt.cal.rpc;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * An instance of <code>xdr_basic</code> is a logical stream of External Data Representation (XDR) data
 * translated into Java types.  An <code>xdr_basic</code> forms a communications vehicle for the transport of data.
 * <code>xdr_basic</code> is abstract and must be implemented for whatever transport is required.
 * @see xdr_dg
 * @see xdr_membuf_priv
 * @see xdr_vc
 * @see xdr_prim
 */
public abstract class xdr_basic extends xdr_prim {

	/** Implements a local buffer of the maximum string size.
	 */
	protected byte localbuf [] = new byte[5001];
	/** Specifies that generic debugging should be performed.
	 */
	protected static boolean trace=false;
	/** Specifies whether an <code>assert_full_frame</code> should raise an
	 * exception if a full frame of input data is not expected. */
	protected boolean hard_assert_full_frame = true;
	/** Specifies whether a call to <code>close()</code> has been made.
	 */
	protected boolean close_called = false;
	/** Output buffer.
	 */
	protected byte outbuffer[] = null;
	/** Output index.
	 */
	protected int outindex = 0;
	/** Input buffer.
	 */
	protected byte inbuffer[] = null;
	/** Input index.
	 */
	protected int inindex = 0;

	/** Construct a default <code>xdr_basic</code>.
	 */
	protected xdr_basic() {}

	/** Implements a flag which specifies whether an <code>assert_full_frame</code> should cause
	 * exceptions; it can be set to <code>false</code> by instantiators and callers
	 * if multiple messages will follow in a single frame.
	 * @see	#get_assert_full_frame
	 * @param	tf		<code>true</code> if a <code>assert_full_frame</code> shold raise an exception
	 */
	public void set_assert_full_frame(boolean tf) {
		hard_assert_full_frame = tf;
	}
	
	/** Implements a flag which determines whether an <code>assert_full_frame</code> should cause
	 * exceptions; it can be set to <code>false</code> by instantiators and callers
	 * if multiple messages will follow in a single frame.
	 * @see	#set_assert_full_frame
	 * @return <code>true</code> if a <code>assert_full_frame</code> should raise an exception
	 */
	public boolean get_assert_full_frame() {
		return hard_assert_full_frame;
	}


	/** Close an <code>xdr_basic</code>. <code>close()</code> must be implemented.
	 */
	public abstract void close()
		throws java.io.IOException;


	/** Cleanup in the event of an error.
	 */
	public void cleanup() {
		try {
			// cleanup swallows a close failure so it can run during error handling and
			// finalization.
			close();
		} catch (java.io.IOException e) {}
	}


	/**
	 * Finalize.
	 */
	protected void finalize() {
		// Skips streams whose close already set close_called.
		if (!close_called) cleanup();
	}

	
	/** Send the output record.
	 */
	public abstract void send_record()
		throws java.io.IOException;


	/** Flush the input buffer.
	 */
	protected abstract void reset_inrecord()
		throws java.io.IOException;
	
	
	/** Fill the input buffer.
	 */
	protected abstract void fillbuf()
		throws java.io.IOException;
	

	/** Determine if there is a full frame of input data.
	 */
	abstract public void assert_full_frame()
		throws java.io.IOException;


	/** Flush the output buffer.
	 * @param eor		true if end of record
	 */
	protected abstract void flushbuf(boolean eor)
		throws java.io.IOException;

	
	/** Reset buffer pointer.
	 */
	abstract public void reset_outrecord();


	/** Read array of opaque bytes into a new array.
	 * @param	len		Number of bytes to read
	 * @return	Bytes read
	 */
	public byte[] xdrin_opaque(int len)
		throws java.io.IOException
	{
		// A negative length arrives when an unsigned length above Integer.MAX_VALUE is cast to
		// int, and it is rejected here.
		if (len < 0)
			throw new java.io.IOException(getClass().getName() + ".xdrin_opaque: len == " + len);
		int chunk = 4096;
		// Up to 4096 bytes the result is allocated at once and filled directly.
		if (len <= chunk) {
			byte[] buf = new byte[len];
			return xdrin_opaque(len, buf);
		}
		// Grow the result as the data arrives.
		byte[] buf = new byte[chunk];
		byte[] piece = new byte[chunk];
		int count = 0;
		while (count < len) {
			int cc = len - count;
			if (cc > chunk)
				cc = chunk;
			// Each piece also skips its own padding; every piece but the last is 4096 bytes, a
			// multiple of 4, so only the last pads, which matches the padding of the whole run.
			xdrin_opaque(cc, piece);
			if (count + cc > buf.length) {
				// Computed in long so doubling a large buffer cannot overflow int before it is
				// capped at len.
				long grown = 2L * buf.length;
				if (grown > len)
					grown = len;
				byte[] nbuf = new byte[(int)grown];
				System.arraycopy(buf, 0, nbuf, 0, count);
				buf = nbuf;
			}
			System.arraycopy(piece, 0, buf, count, cc);
			count += cc;
		}
		return buf;
	}


	/** Read array of opaque bytes into the given array, skipping the padding
	 * to the next 4-byte boundary.
	 * @param	len		Number of bytes to read
	 * @param	buf		Array to fill
	 * @return	<code>buf</code>
	 */
	public byte[] xdrin_opaque(int len, byte[] buf)
		throws java.io.IOException
	{
		int count, cc, i;

		count = 0;
		while (count < len) {
			// A refill happens when nothing has been read yet or the current buffer is used up;
			// fillbuf must leave unread bytes in inbuffer starting at inindex.
			if (inbuffer == null || inindex == inbuffer.length)
				fillbuf();
			cc = len - count;
			// Copies only what the current buffer holds; the rest comes after the next refill.
			if (cc > inbuffer.length - inindex)
				cc = inbuffer.length - inindex;
			// Short runs are copied by hand and longer ones with System.arraycopy; the result is
			// the same.
			if (cc < 30) {
				for (i = 0; i < cc; i ++)
					buf[count + i] = inbuffer[inindex + i];
			} else {
				System.arraycopy(inbuffer, inindex, buf, count, cc);
			}
			inindex += cc;
			count += cc;
		}

		// Padding to the next multiple of 4: len 5 gives 4 - 1 = 3 bytes, and len 8 gives 4, which
		// the mask turns into 0.
		cc = 4 - (len & 3);
		cc &= 3;
		// Padding that runs past the buffer end is skipped byte by byte with refills as needed;
		// otherwise the index simply advances.
		if (inindex + cc > inbuffer.length) {
			for (i = 0; i < cc; i++) {
				if (inindex == inbuffer.length)
					fillbuf();
				inindex ++;
			}
		} else {
			inindex += cc;
		}
		return buf;
	}


	/** Write array of opaque bytes, padded to a 4-byte boundary.
	 * @param	buf		Array to write
	 */
	public void xdrout_opaque(byte[] buf)
		throws java.io.IOException
	{
		int count, cc, i;

		count = 0;
		while (count < buf.length) {
			// When the buffer is full, flushbuf hands it to the transport and reset_outrecord
			// rewinds it; xdr_dg's flushbuf throws, so a datagram record cannot exceed its buffer.
			if (outindex == outbuffer.length) {
				flushbuf(false);
				reset_outrecord();
			}
			cc = buf.length - count;
			if (outindex + cc > outbuffer.length)
				cc = outbuffer.length - outindex;
			for (i = 0; i < cc; i ++) 
				outbuffer[outindex + i] = buf[count + i];
			outindex += cc;
			count += cc;
		}

		// Zero padding to a 4-byte boundary follows the same rule as reading, so 6 bytes get 2
		// zeros.
		cc = 4 - (buf.length & 3);
		cc &= 3;
		for (i = 0; i < cc ; i++) {
			if (outindex == outbuffer.length) {
				flushbuf(false);
				reset_outrecord();
			}
			outbuffer[outindex] = 0;
			outindex ++;
		}
	}

        
	/** Get an xdr encoding from an object.
	 * @param obj		Object to convert to an <code>xdrout_upcall_priv</code>
	 * @return	xdr encoding
	 */
	public static byte [] xdrmem_xdrbytes(xdrout_upcall_priv obj) 
		throws java.io.IOException
	{
		// Encodes into a growing memory buffer and returns exactly the outindex bytes written, not
		// the whole buffer.
		xdr_membuf_priv mxdrs = new xdr_membuf_priv();
		obj.xdrout(mxdrs);
		byte xbuf[] = new byte [mxdrs.outindex];
		System.arraycopy(mxdrs.outbuffer, 0, xbuf, 0, xbuf.length);
		return xbuf;
	}


	/** Read a 4-byte integer representing an array length.
	 * @return	Array length
	 */
	public int xdrin_array_count()
		throws java.io.IOException
	{
		// Counts at or above 2^31 come back negative after the cast.
		return (int)xdrin_u_int();
	}


	/** Write a 4-byte integer representing an array length.
	 * @param len array length
	 */
	public void xdrout_array_count(int len)
		throws java.io.IOException
	{
		xdrout_u_int(len);
	}
	
	
	/** Read <code>xdrin_upcall_priv</code> array.
	 * @param   arr array of <code>xdrin_upcall_priv</code>
	 */
	public void
	xdrin_array_elements(xdrin_upcall_priv[] arr)
		throws java.io.IOException
	{
		xdr_basic xdrs = this;
		if (trace) System.out.print("xdrin_array_elements count " + arr.length + "\n");
		// The element class name is cut from the array's class name, so [Lpkg.Cls; becomes
		// pkg.Cls. arr must therefore be a one-dimensional array of a class type whose elements
		// have a public no-argument constructor.
		String aname = arr.getClass().getName();
		String cname = aname.substring(2, aname.length()-1);
		try {
			Class elemclass = Class.forName(cname);
			// The array's length sets how many elements are read, and no count is read here.
			// Callers read it first with xdrin_array_count and size arr to match, whereas
			// xdrout_array writes the count itself.
			for (int i = 0; i < arr.length; i++) {
				arr[i] = (xdrin_upcall_priv) elemclass.newInstance();
				// If this cast fails a ClassCastException will be thrown,
				// which is sub-class of RuntimeException.
				arr[i].xdrin(xdrs);
			}
		} catch (java.io.IOException e) {
			// I/O errors pass through unchanged; reflection and other failures are wrapped as
			// IOException.
			throw e;
		} catch (Exception e) {
			System.err.println(e.toString());
			throw new java.io.IOException(e.toString());
		}
	}
	
	
	/** Write <code>xdrout_upcall_priv</code> array.
	 * @param   arr array of <code>xdrout_upcall_priv</code>
	 */
    public void
	xdrout_array(xdrout_upcall_priv[] arr)
		throws java.io.IOException
	{
		xdr_basic xdrs = this; // For clarity
		xdrs.xdrout_u_int(arr.length);
		for (int i = 0; i < arr.length; i++) {
			arr[i].xdrout(xdrs);
		}
	}

    
    /** Read bounded byte array.
     * @param max   Specifies the maximum size
     */
    public byte[]
    xdrin_bytes(long max)
    	throws java.io.IOException
    {
    	long len = xdrin_u_long();
    	// The bound is checked before anything is allocated or read.
    	if (len > max)
    		throw new java.io.IOException("len > max");
    	return xdrin_opaque((int)len);
    }
    
    
    /** Write bounded byte array.
     * @param buf   byte array to write
     * @param max   maximum size
     */
    public void
    xdrout_bytes(byte[] buf, long max)
    	throws java.io.IOException
    {
    	if (buf.length > max)
    		throw new java.io.IOException("buf.length > max");
    	xdrout_u_long(buf.length);
    	xdrout_opaque(buf);
    }
    

	/** Read unbounded byte array.
	 */
	public byte[]
	xdrin_bytes()
		throws java.io.IOException
	{
		long len = xdrin_u_long();
		// With no bound, a length above Integer.MAX_VALUE turns negative in the cast and
		// xdrin_opaque throws.
		return xdrin_opaque((int)len);
	}


	/** Write unbounded byte array.
	 * @param	buf		Byte array to write
	 */
	public void
	xdrout_bytes(byte[] buf)
		throws java.io.IOException
	{
		xdrout_u_long(buf.length);
		xdrout_opaque(buf);
	}


	/** Read a pointer boolean.
	 * @return	<code>true</code> if boolean is <code>true</code>, <code>false</code> otherwise
	 */
	public boolean xdrin_pointer()
		throws java.io.IOException
	{
		return xdrin_bool();	
	}


	/** Write a pointer.
	 * @param	xobj	Object pointed to
	 */
	public void xdrout_pointer(xdrout_upcall_priv xobj)
		throws java.io.IOException
	{
		// An optional value is a boolean flag, followed by the value only when it is present;
		// xdrin_pointer reads just the flag, and the caller decodes the value if the flag is true.
		if (xobj != null) {
			xdrout_bool(true);
			xobj.xdrout(this);
		} else {
			xdrout_bool(false);
		}
	}


	/** Read a string.
	 */
	public String xdrin_string()
		throws java.io.IOException
	{
		String str;
		int len = (int)xdrin_u_int();

		// Strings are limited to 5000 bytes, which is why localbuf holds 5001; longer lengths are
		// rejected before any bytes are read.
		if (len < 0 || len > 5000) 
			throw new java.io.IOException(getClass().getName() + ".xdrin_string: len == " + len);
		xdrin_opaque(len, localbuf);

		try {
			// ISO-8859-1 maps each byte to one char, so the string has exactly len characters.
			str =  new String(localbuf, 0, len, "ISO-8859-1");
		} catch (java.io.UnsupportedEncodingException e) {
			str = new String(localbuf, 0, len); // Try platform default encoding.
			System.err.println("UnsupportedEncodingException thrown: " + e.toString());
		}
		return str;
	}


	/** Write a string.
	 * @param	str String to write
	 */
	public void xdrout_string(String str)
		throws java.io.IOException
	{
		byte[] buf;
		try {
			// Characters outside ISO-8859-1 become '?' in the encoding; readers that use
			// xdrin_string accept at most 5000 bytes.
			buf =  str.getBytes("ISO-8859-1");
		} catch (java.io.UnsupportedEncodingException e) {
			buf = str.getBytes();  // Default platform encoding.
			System.err.println("UnsupportedEncodingException thrown:" + e.toString());
		}
		// The length prefix counts the encoded bytes, not the padding.
		xdrout_u_int(buf.length);
		xdrout_opaque(buf);
	}
}
