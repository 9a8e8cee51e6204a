/*
 * An in-memory xdr_basic that encodes to bytes or decodes from a byte array, with no transport
 * behind it. Output grows in flushbuf. Input is the single array given to the constructor, and
 * since fillbuf and reset_inrecord throw, reading past its end fails with IOException. Sending and
 * frame checks always throw.
 */
package sunw.jdt.cal.rpc;

import java.io.IOException;

/** 
  * A memory buffer for xdr output, which grows as data
  * is written to it.  This allows knowing the size of one record in advance.
  */
class xdr_membuf_priv
	extends xdr_basic
{
	/**
	 * Initial buffer size, and also the largest single growth step.
	 */
	static final int MAX_GROW = 4096;
	
	/** Constructs an initialized <code>xdr_membuf_priv</code>.
	 */
	protected xdr_membuf_priv() {
		outbuffer = new byte [MAX_GROW];
		outindex = 0;
	}
	
	/** Constructs an <code>xdr_membuf_priv</code> reading from the given buffer.
	 * @param	buf		Input data
	 * @exception	IOException	If there is a bad value
	 */
	protected xdr_membuf_priv(byte[] buf)
		throws java.io.IOException 
	{
		this();
		// Reads start at the first byte of buf.
		inbuffer = buf;
		inindex = 0;
	}
	
	
	/** Reset input pointer; always fails.
	 * @exception	IOException	Always
	 */
	protected void reset_inrecord() 
		throws java.io.IOException
	{
		throw new java.io.IOException(getClass().getName() + ".reset_inrecord: EOF");
	}


	/** Fill input buffer; always fails.
	 * @exception	IOException	Always
	 */
	protected void fillbuf ()
		throws java.io.IOException
	{
		throw new java.io.IOException(getClass().getName() + ".fillbuf: EOF");
	}


	/** Assert that a full frame of input data has been read; not implemented.
	 * @exception	IOException	Always
	 */	
	public void assert_full_frame()
		throws java.io.IOException
	{
		throw new java.io.IOException("not implemented");
	}


	/** Reset pointer to zero.
	 */
	public void reset_outrecord() {
		outindex = 0;
	}


	/** Increase the size of the xdr record buffer, by at most MAX_GROW bytes.
	 * @param end_of_record	<code>true</code> if record is complete
	 */
	protected void flushbuf(boolean end_of_record)
		throws java.io.IOException
	{
		// Grows by the current size capped at 4096: 4096 becomes 8192, then 8192 becomes 12288,
		// and each later step adds 4096.
		int grow = outbuffer.length;
		if (grow > MAX_GROW)
			grow = MAX_GROW;
		byte[] nbuf = new byte [outbuffer.length + grow];
		// Copies only the written bytes; the rest of the new buffer is zero.
		System.arraycopy(outbuffer, 0, nbuf, 0, outindex);
		outbuffer = nbuf;
	}
	
	
	/** Close connection. 
	 */
	public void close() throws java.io.IOException { }


	/** Send a buffer; not implemented.
	 * @exception	IOException	Always
	 */
	public void send_record()
		throws java.io.IOException
	{
		throw new java.io.IOException(getClass().getName() + ".send_record: not implemented");
	}

	
}
