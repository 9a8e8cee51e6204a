/*
 * XDR form of a reply with an overall status and an optional list of per-entry results.
 */
package sunw.jdt.cal.cmsd5;

import java.io.IOException;

import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

public class cms_get_entry_attr_res implements xdr_upcall
{
    public cms_return_code stat;
    public cms_get_entry_attr_res_item entries;

    public cms_get_entry_attr_res()
    {
    }
    public cms_get_entry_attr_res(xdr_basic xdrs) throws IOException
    {
	xdrin(xdrs);
    }

    public void xdrin(xdr_basic xdrs) throws IOException
    {
	stat = new cms_return_code(xdrs);
	// The head node is present only if the flag is true. Later nodes hang off its next field.
	entries = xdrs.xdrin_pointer() ? new cms_get_entry_attr_res_item(xdrs) : null;
    }

    public void xdrout(xdr_basic xdrs) throws IOException
    {
	stat.xdrout(xdrs);
	xdrs.xdrout_pointer(entries);
    }
}
