/*
 * Carries a byte string through XDR exactly as xdrin_bytes and xdrout_bytes read and write it,
 * with no character conversion here.
 */
package sunw.jdt.cal.cmsd5;

import java.io.IOException;

import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

/** A string kept as its raw bytes: length, bytes, padding. */
public class ByteArray implements xdr_upcall
{
    public byte[] val;

    public ByteArray()
    {
    }
    /**
     * The array is stored by reference, not copied.
     */
    public ByteArray(byte[] val)
    {
	this.val = val;
    }
    public ByteArray(xdr_basic xdrs) throws IOException
    {
	xdrin(xdrs);
    }

    public void xdrin(xdr_basic xdrs) throws IOException
    {
	val = xdrs.xdrin_bytes();
    }

    public void xdrout(xdr_basic xdrs) throws IOException
    {
	xdrs.xdrout_bytes(val);
    }
}
