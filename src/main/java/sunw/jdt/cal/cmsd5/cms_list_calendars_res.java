/*
 * XDR form of a reply that holds a status and a counted array of calendar names as Buffers.
 */
package sunw.jdt.cal.cmsd5;

import java.io.IOException;

import sunw.jdt.cal.rpc.Buffer;
import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

public class cms_list_calendars_res implements xdr_upcall
{
    public cms_return_code stat;
    public Buffer[] names;

    public cms_list_calendars_res()
    {
    }
    public cms_list_calendars_res(xdr_basic xdrs) throws IOException
    {
	xdrin(xdrs);
    }

    public void xdrin(xdr_basic xdrs) throws IOException
    {
	stat = new cms_return_code(xdrs);
	// The array is sized from the count on the wire, then filled by xdrin_array_elements. Zero
	// names gives a zero-length array.
	names = new Buffer[xdrs.xdrin_array_count()];
	xdrs.xdrin_array_elements(names);
    }

    public void xdrout(xdr_basic xdrs) throws IOException
    {
	stat.xdrout(xdrs);
	xdrs.xdrout_array(names);
    }
}
