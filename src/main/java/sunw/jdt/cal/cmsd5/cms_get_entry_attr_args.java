/*
 * XDR form of a request for named attributes of the entries given by their keys.
 */
package sunw.jdt.cal.cmsd5;

import java.io.IOException;

import sunw.jdt.cal.rpc.Buffer;
import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

public class cms_get_entry_attr_args implements xdr_upcall
{
    public Buffer cal;
    public cms_key[] keys;
    public cms_attr_name[] names;

    public cms_get_entry_attr_args()
    {
    }
    public cms_get_entry_attr_args(xdr_basic xdrs) throws IOException
    {
	xdrin(xdrs);
    }

    public void xdrin(xdr_basic xdrs) throws IOException
    {
	cal = new Buffer(xdrs);
	// keys and names are two counted arrays, each with its own count. Nothing here ties their
	// lengths together: 3 keys and 2 names read as arrays of sizes 3 and 2.
	keys = new cms_key[xdrs.xdrin_array_count()];
	xdrs.xdrin_array_elements(keys);
	names = new cms_attr_name[xdrs.xdrin_array_count()];
	xdrs.xdrin_array_elements(names);
    }

    public void xdrout(xdr_basic xdrs) throws IOException
    {
	cal.xdrout(xdrs);
	xdrs.xdrout_array(keys);
	xdrs.xdrout_array(names);
    }
}
