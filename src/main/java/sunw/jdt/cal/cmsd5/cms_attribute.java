/*
 * One named attribute read from and written to XDR: the name is encoded first, then a
 * pointer-flagged value that may be absent.
 */
package sunw.jdt.cal.cmsd5;

import java.io.IOException;

import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

public
class cms_attribute implements xdr_upcall
{
    public cms_attr_name name;
    public cms_attribute_value value;

    public cms_attribute()
    {
    }
    public cms_attribute(xdr_basic xdrs) throws IOException
    {
	xdrin(xdrs);
    }

    public void xdrin(xdr_basic xdrs) throws IOException
    {
	name = new cms_attr_name(xdrs);
	// The value is decoded only when the pointer flag read first is set, otherwise it stays null.
	value = xdrs.xdrin_pointer() ? new cms_attribute_value(xdrs) : null;
    }

    public void xdrout(xdr_basic xdrs) throws IOException
    {
	name.xdrout(xdrs);
	// Passing value to xdrout_pointer mirrors the flag that xdrin reads.
	xdrs.xdrout_pointer(value);
    }

    public void print()
    {
	// Handles a missing name or value, and prints to stdout.
	if (name==null)
	    System.out.println("cms name: null");
	else {
	    System.out.print("cms hashnum = " + name.num + ", ");
	    System.out.println("name = " + (name.name).val);
	}
	if (value == null)
	    System.out.println("null value");
	else
	    value.print();
    }
}
