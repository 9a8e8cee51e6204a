/*
 * One node of the per-entry result list. Each node has its own status beside the reply's overall
 * one, followed by a key and the attributes.
 */
package sunw.jdt.cal.cmsd5;

import java.io.IOException;

import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

/** A node of the list in cms_get_entry_attr_res. */
public class cms_get_entry_attr_res_item implements xdr_upcall
{
    public cms_return_code stat;
    public cms_key key;
    public cms_attribute[] attrs;
    public cms_get_entry_attr_res_item next;

    public cms_get_entry_attr_res_item()
    {
    }
    public cms_get_entry_attr_res_item(xdr_basic xdrs) throws IOException
    {
	xdrin(xdrs);
    }

    public void xdrin(xdr_basic xdrs) throws IOException
    {
	// Fields are read in the order stat, key, attrs, next. xdrout writes the same order, and the
	// two must stay in step.
	stat = new cms_return_code(xdrs);
	key = new cms_key(xdrs);
	attrs = new cms_attribute[xdrs.xdrin_array_count()];
	xdrs.xdrin_array_elements(attrs);
	// A nested constructor reads the next node, so a list of n nodes recurses n levels deep.
	next = xdrs.xdrin_pointer() ? new cms_get_entry_attr_res_item(xdrs) : null;
    }

    public void xdrout(xdr_basic xdrs) throws IOException
    {
	stat.xdrout(xdrs);
	key.xdrout(xdrs);
	xdrs.xdrout_array(attrs);
	xdrs.xdrout_pointer(next);
    }
}
