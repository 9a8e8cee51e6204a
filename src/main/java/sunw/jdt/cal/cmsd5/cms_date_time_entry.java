/*
 * Encodes a list of date-time strings node by node, each string followed by a presence flag for
 * the next entry.
 */
package sunw.jdt.cal.cmsd5;

import java.io.IOException;

import sunw.jdt.cal.rpc.Buffer;
import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

/** A node of a date-time list. */
public class cms_date_time_entry implements xdr_upcall
{
    public Buffer date_time;
    public cms_date_time_entry next;

    public cms_date_time_entry()
    {
    }
    public cms_date_time_entry(xdr_basic xdrs) throws IOException
    {
	xdrin(xdrs);
    }

    public void xdrin(xdr_basic xdrs) throws IOException
    {
	date_time = new Buffer(xdrs);
	// A false flag ends the list with next null; a list of n entries nests n reads.
	next = xdrs.xdrin_pointer() ? new cms_date_time_entry(xdrs) : null;
    }

    public void xdrout(xdr_basic xdrs) throws IOException
    {
	date_time.xdrout(xdrs);
	xdrs.xdrout_pointer(next);
    }
}
