/*
 * Wraps one unsigned XDR int in a long, so 0xffffffff reads as 4294967295 rather than -1.
 */
package sunw.jdt.cal.cmsd5;

import java.io.IOException;

import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

/** XDR unsigned int, held in a long. */
public class uint32 implements xdr_upcall
{
    public long data;

    public uint32()
    {
    }
    /**
     * The long is stored as given, and xdrout hands it to xdrout_u_int unchanged.
     */
    public uint32(long data)
    {
	this.data = data;
    }
    public uint32(xdr_basic xdrs) throws IOException
    {
	xdrin(xdrs);
    }

    public void xdrin(xdr_basic xdrs) throws IOException
    {
	data = xdrs.xdrin_u_int();
    }

    public void xdrout(xdr_basic xdrs) throws IOException
    {
	xdrs.xdrout_u_int(data);
    }
}
