/*
 * XDR form of arguments that name a calendar, an id, a start and an end. All three numbers are
 * signed 32-bit ints on the wire.
 */
package sunw.jdt.cal.cmsd5;

import java.io.IOException;

import sunw.jdt.cal.rpc.Buffer;
import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

public class cms_enumerate_args implements xdr_upcall
{
    public Buffer cal;
    public int32 id;
    public int32 start;
    public int32 end;

    public cms_enumerate_args()
    {
    }
    public cms_enumerate_args(xdr_basic xdrs) throws IOException
    {
	xdrin(xdrs);
    }

    /**
     * The read order must match xdrout exactly: cal, id, start, end.
     */
    public void xdrin(xdr_basic xdrs) throws IOException
    {
	cal = new Buffer(xdrs);
	id = new int32(xdrs);
	start = new int32(xdrs);
	end = new int32(xdrs);
    }

    public void xdrout(xdr_basic xdrs) throws IOException
    {
	cal.xdrout(xdrs);
	id.xdrout(xdrs);
	start.xdrout(xdrs);
	end.xdrout(xdrs);
    }
}
