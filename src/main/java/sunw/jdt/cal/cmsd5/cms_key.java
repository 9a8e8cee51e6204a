/*
 * Two signed 32-bit values on the wire, time first and then id. Both must be set before xdrout,
 * because the no-argument constructor leaves them null.
 */
package sunw.jdt.cal.cmsd5;

import java.io.IOException;

import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

/** Identifies an entry: its time and id. */
public class cms_key implements xdr_upcall
{
    public int32 time;
    public int32 id;

    public cms_key()
    {
    }
    /**
     * Builds a key from plain ints; for example, cms_key(0, 5) writes 0 and then 5.
     */
    public cms_key(int time, int id)
    {
	this.time = new int32(time);
	this.id = new int32(id);
    }
    public cms_key(xdr_basic xdrs) throws IOException
    {
	xdrin(xdrs);
    }

    public void xdrin(xdr_basic xdrs) throws IOException
    {
	time = new int32(xdrs);
	id = new int32(xdrs);
    }

    public void xdrout(xdr_basic xdrs) throws IOException
    {
	time.xdrout(xdrs);
	id.xdrout(xdrs);
    }
}
