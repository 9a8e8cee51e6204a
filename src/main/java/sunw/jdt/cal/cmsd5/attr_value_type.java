/*
 * Wraps one attribute value type in the XDR enum encoding. The int constructor sets the value
 * directly for sending, and the xdr constructor decodes it.
 */
package sunw.jdt.cal.cmsd5;

import java.io.IOException;

import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

/** XDR enum: the wire value type of a cms_attribute_value (0..14). */
public class attr_value_type implements xdr_upcall
{
    /**
     * Starts at 0 when the object is built with the no-argument constructor.
     */
    public int value;

    public attr_value_type()
    {
    }
    public attr_value_type(int value)
    {
	this.value = value;
    }
    public attr_value_type(xdr_basic xdrs) throws IOException
    {
	xdrin(xdrs);
    }

    public void xdrin(xdr_basic xdrs) throws IOException
    {
	value = xdrs.xdrin_enum();
    }

    public void xdrout(xdr_basic xdrs) throws IOException
    {
	xdrs.xdrout_enum(value);
    }
}
