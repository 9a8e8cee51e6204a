/*
 * Wraps one signed XDR int so it can take part in the same xdrin and xdrout calls as the compound
 * types.
 */
package sunw.jdt.cal.cmsd5;

import java.io.IOException;

import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

/** XDR int. */
public class int32 implements xdr_upcall
{
    public int data;

    /**
     * Leaves data at 0.
     */
    public int32()
    {
    }
    public int32(int data)
    {
	this.data = data;
    }
    public int32(xdr_basic xdrs) throws IOException
    {
	xdrin(xdrs);
    }

    public void xdrin(xdr_basic xdrs) throws IOException
    {
	data = xdrs.xdrin_int();
    }

    public void xdrout(xdr_basic xdrs) throws IOException
    {
	xdrs.xdrout_int(data);
    }
}
