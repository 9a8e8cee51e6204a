/*
 * XDR form of a reply with a status and the attributes found.
 */
package sunw.jdt.cal.cmsd5;

import java.io.IOException;

import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

public class cms_get_cal_attr_res implements xdr_upcall
{
    public cms_return_code stat;
    public cms_attribute[] attrs;

    public cms_get_cal_attr_res()
    {
    }
    public cms_get_cal_attr_res(xdr_basic xdrs) throws IOException
    {
	xdrin(xdrs);
    }

    public void xdrin(xdr_basic xdrs) throws IOException
    {
	stat = new cms_return_code(xdrs);
	// The array is read whatever the status says, and it may be empty.
	attrs = new cms_attribute[xdrs.xdrin_array_count()];
	xdrs.xdrin_array_elements(attrs);
    }

    public void xdrout(xdr_basic xdrs) throws IOException
    {
	stat.xdrout(xdrs);
	xdrs.xdrout_array(attrs);
    }
}
