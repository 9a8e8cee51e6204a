/*
 * XDR form of one reminder: lead and snooze times as Buffers, a repeat count, and opaque reminder
 * data.
 */
package sunw.jdt.cal.cmsd5;

import java.io.IOException;

import sunw.jdt.cal.rpc.Buffer;
import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

public class cms_reminder implements xdr_upcall
{
    public Buffer lead_time;
    public Buffer snooze_time;
    public uint32 repeat_count;
    public cms_opaque_data reminder_data;

    public cms_reminder()
    {
    }
    public cms_reminder(xdr_basic xdrs) throws IOException
    {
	xdrin(xdrs);
    }

    public void xdrin(xdr_basic xdrs) throws IOException
    {
	lead_time = new Buffer(xdrs);
	snooze_time = new Buffer(xdrs);
	// The repeat count is unsigned and held in a long through uint32.
	repeat_count = new uint32(xdrs);
	// The opaque data is read last, and its length comes from the wire.
	reminder_data = new cms_opaque_data(xdrs);
    }

    public void xdrout(xdr_basic xdrs) throws IOException
    {
	lead_time.xdrout(xdrs);
	snooze_time.xdrout(xdrs);
	repeat_count.xdrout(xdrs);
	reminder_data.xdrout(xdrs);
    }
}
