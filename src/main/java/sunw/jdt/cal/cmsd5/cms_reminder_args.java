/*
 * XDR form of a reminder query: the calendar, a tick, and the reminder names to ask about.
 */
package sunw.jdt.cal.cmsd5;

import java.io.IOException;

import sunw.jdt.cal.rpc.Buffer;
import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

/** Reminders due after tick (seconds); all of them when names is empty. */
public class cms_reminder_args implements xdr_upcall
{
    public Buffer cal;
    public int32 tick;
    public cms_attr_name[] names;

    public cms_reminder_args()
    {
    }
    public cms_reminder_args(xdr_basic xdrs) throws IOException
    {
	xdrin(xdrs);
    }

    public void xdrin(xdr_basic xdrs) throws IOException
    {
	cal = new Buffer(xdrs);
	// The tick is a signed 32-bit count of seconds, so it reaches at most 2147483647.
	tick = new int32(xdrs);
	// An empty names array reads as a zero-length array. This is the case the class comment gives
	// as asking for all reminders.
	names = new cms_attr_name[xdrs.xdrin_array_count()];
	xdrs.xdrin_array_elements(names);
    }

    public void xdrout(xdr_basic xdrs) throws IOException
    {
	cal.xdrout(xdrs);
	tick.xdrout(xdrs);
	xdrs.xdrout_array(names);
    }
}
