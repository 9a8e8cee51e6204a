/*
 * One node of an XDR linked list of entries: its key, then its attributes, then the rest of the
 * list behind a presence flag.
 */
package sunw.jdt.cal.cmsd5;

import java.io.IOException;

import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

/** A node of a list of entries. */
public class cms_entry implements xdr_upcall
{
    public cms_key key;
    public cms_attribute[] attrs;
    public cms_entry next;

    public cms_entry()
    {
    }
    public cms_entry(xdr_basic xdrs) throws IOException
    {
	xdrin(xdrs);
    }

    public void xdrin(xdr_basic xdrs) throws IOException
    {
	key = new cms_key(xdrs);
	// The element count comes first on the wire. A count of 0 gives an empty array, not null.
	attrs = new cms_attribute[xdrs.xdrin_array_count()];
	xdrs.xdrin_array_elements(attrs);
	// Each further node is read by a nested constructor call, so reading recurses once per node in
	// the list.
	next = xdrs.xdrin_pointer() ? new cms_entry(xdrs) : null;
    }

    public void xdrout(xdr_basic xdrs) throws IOException
    {
	key.xdrout(xdrs);
	xdrs.xdrout_array(attrs);
	xdrs.xdrout_pointer(next);
    }
}
