/*
 * One node of an XDR list of due reminders: the reminder's name, the entry id text, the entry key,
 * when it fires, and the rest of the list.
 */
package sunw.jdt.cal.cmsd5;

import java.io.IOException;

import sunw.jdt.cal.rpc.Buffer;
import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

/** A node of a list of reminders due: runtime is when it fires, in seconds. */
public class cms_reminder_ref implements xdr_upcall
{
    public Buffer reminder_name;
    public Buffer entryid;
    public cms_key key;
    /**
     * Signed 32-bit seconds, the same unit as tick in cms_reminder_args.
     */
    public int32 runtime;
    public cms_reminder_ref next;

    public cms_reminder_ref()
    {
    }
    public cms_reminder_ref(xdr_basic xdrs) throws IOException
    {
	xdrin(xdrs);
    }

    public void xdrin(xdr_basic xdrs) throws IOException
    {
	reminder_name = new Buffer(xdrs);
	entryid = new Buffer(xdrs);
	key = new cms_key(xdrs);
	runtime = new int32(xdrs);
	// Each further node is read by a nested constructor, one level of recursion per node.
	next = xdrs.xdrin_pointer() ? new cms_reminder_ref(xdrs) : null;
    }

    public void xdrout(xdr_basic xdrs) throws IOException
    {
	reminder_name.xdrout(xdrs);
	entryid.xdrout(xdrs);
	key.xdrout(xdrs);
	runtime.xdrout(xdrs);
	xdrs.xdrout_pointer(next);
    }
}
