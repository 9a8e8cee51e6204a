/*
 * Encodes an access list node by node: the user name, the rights as a uint32, then a presence flag
 * for the next entry.
 */
package sunw.jdt.cal.cmsd5;

import java.io.IOException;

import sunw.jdt.cal.rpc.Buffer;
import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

/** A node of an access list. */
public class cms_access_entry implements xdr_upcall
{
    public Buffer user;
    /**
     * rights is encoded through its own uint32 class rather than a plain int read.
     */
    public uint32 rights;
    public cms_access_entry next;

    public cms_access_entry()
    {
    }
    public cms_access_entry(xdr_basic xdrs) throws IOException
    {
	xdrin(xdrs);
    }

    public void xdrin(xdr_basic xdrs) throws IOException
    {
	user = new Buffer(xdrs);
	rights = new uint32(xdrs);
	next = xdrs.xdrin_pointer() ? new cms_access_entry(xdrs) : null;
    }

    public void xdrout(xdr_basic xdrs) throws IOException
    {
	user.xdrout(xdrs);
	rights.xdrout(xdrs);
	xdrs.xdrout_pointer(next);
    }
}
