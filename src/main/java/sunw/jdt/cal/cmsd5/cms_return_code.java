/*
 * Holds a call status as an unsigned 32-bit value in a long, so every status reads as zero or
 * positive.
 */
package sunw.jdt.cal.cmsd5;

import java.io.IOException;

import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

/** Status of a call: 0 is success, else a CSA return code. */
public class cms_return_code implements xdr_upcall
{
    public long data;

    public cms_return_code()
    {
    }
    public cms_return_code(xdr_basic xdrs) throws IOException
    {
	xdrin(xdrs);
    }

    public void xdrin(xdr_basic xdrs) throws IOException
    {
	// Callers such as CalServer treat any value other than 0 as a failure.
	data = xdrs.xdrin_u_int();
    }

    public void xdrout(xdr_basic xdrs) throws IOException
    {
	xdrs.xdrout_u_int(data);
    }
}
