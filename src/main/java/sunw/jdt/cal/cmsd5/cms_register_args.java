/*
 * XDR form of a callback registration: the calendar, the update bit mask, the RPC program, version
 * and procedure to call back, and a pid.
 */
package sunw.jdt.cal.cmsd5;

import java.io.IOException;

import sunw.jdt.cal.rpc.Buffer;
import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

/** Asks the server to call back prognum/versnum/procnum on the updates in update_type. */
public class cms_register_args implements xdr_upcall
{
    public Buffer cal;
    /**
     * A bit mask of update kinds; CalServer fills it straight from the caller's event bits.
     */
    public uint32 update_type;
    public uint32 prognum;
    public uint32 versnum;
    public uint32 procnum;
    public int32 pid;

    public cms_register_args()
    {
    }
    public cms_register_args(xdr_basic xdrs) throws IOException
    {
	xdrin(xdrs);
    }

    public void xdrin(xdr_basic xdrs) throws IOException
    {
	cal = new Buffer(xdrs);
	update_type = new uint32(xdrs);
	// prognum, versnum and procnum are each unsigned and written in this order. Swapping two of
	// them would name a different procedure to call back.
	prognum = new uint32(xdrs);
	versnum = new uint32(xdrs);
	procnum = new uint32(xdrs);
	pid = new int32(xdrs);
    }

    public void xdrout(xdr_basic xdrs) throws IOException
    {
	cal.xdrout(xdrs);
	update_type.xdrout(xdrs);
	prognum.xdrout(xdrs);
	versnum.xdrout(xdrs);
	procnum.xdrout(xdrs);
	pid.xdrout(xdrs);
    }
}
