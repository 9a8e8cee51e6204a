/*
 * XDR form of the arguments of a delete-entry call: the calendar, pid, the entry's key and a
 * scope. xdrin and xdrout must walk the fields in the same order, because the wire carries no
 * field names.
 */
package sunw.jdt.cal.cmsd5;

import java.io.IOException;

import sunw.jdt.cal.rpc.Buffer;
import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

public class cms_delete_args implements xdr_upcall
{
    public Buffer cal;
    public int32 pid;
    public cms_key entry;
    public int32 scope;

    public cms_delete_args()
    {
    }
    public cms_delete_args(xdr_basic xdrs) throws IOException
    {
	xdrin(xdrs);
    }

    public void xdrin(xdr_basic xdrs) throws IOException
    {
	cal = new Buffer(xdrs);
	pid = new int32(xdrs);
	entry = new cms_key(xdrs);
	scope = new int32(xdrs);
    }

    public void xdrout(xdr_basic xdrs) throws IOException
    {
	cal.xdrout(xdrs);
	pid.xdrout(xdrs);
	entry.xdrout(xdrs);
	scope.xdrout(xdrs);
    }
}
