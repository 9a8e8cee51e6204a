/*
 * Holds the arguments of an archive request: the calendar name, the delete flag, a character set
 * name and two counted arrays, attrs and ops, in that order.
 */
package sunw.jdt.cal.cmsd5;

import java.io.IOException;

import sunw.jdt.cal.rpc.Buffer;
import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

public class cms_archive_args implements xdr_upcall
{
    public Buffer cal;
    public boolean delete;
    public Buffer char_set;
    public cms_attribute[] attrs;
    public int32[] ops;

    public cms_archive_args()
    {
    }
    public cms_archive_args(xdr_basic xdrs) throws IOException
    {
	xdrin(xdrs);
    }

    public void xdrin(xdr_basic xdrs) throws IOException
    {
	cal = new Buffer(xdrs);
	delete = xdrs.xdrin_bool();
	char_set = new Buffer(xdrs);
	// Each array is a count followed by its elements, so attrs must be fully read before the ops
	// count.
	attrs = new cms_attribute[xdrs.xdrin_array_count()];
	xdrs.xdrin_array_elements(attrs);
	ops = new int32[xdrs.xdrin_array_count()];
	xdrs.xdrin_array_elements(ops);
    }

    public void xdrout(xdr_basic xdrs) throws IOException
    {
	cal.xdrout(xdrs);
	xdrs.xdrout_bool(delete);
	char_set.xdrout(xdrs);
	xdrs.xdrout_array(attrs);
	xdrs.xdrout_array(ops);
    }
}
