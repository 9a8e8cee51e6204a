/*
 * XDR form of a reply that lists calendar attribute names after a status.
 */
package sunw.jdt.cal.cmsd5;

import java.io.IOException;

import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

public class cms_enumerate_calendar_attr_res implements xdr_upcall
{
    public cms_return_code stat;
    public cms_attr_name[] names;

    public cms_enumerate_calendar_attr_res()
    {
    }
    public cms_enumerate_calendar_attr_res(xdr_basic xdrs) throws IOException
    {
	xdrin(xdrs);
    }

    public void xdrin(xdr_basic xdrs) throws IOException
    {
	stat = new cms_return_code(xdrs);
	// The array is sized from the count read off the wire and then filled in place. This matches
	// xdrout_array on the way out.
	names = new cms_attr_name[xdrs.xdrin_array_count()];
	xdrs.xdrin_array_elements(names);
    }

    public void xdrout(xdr_basic xdrs) throws IOException
    {
	stat.xdrout(xdrs);
	xdrs.xdrout_array(names);
    }
}
