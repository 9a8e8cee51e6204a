/*
 * Wraps a callback reason in the XDR enum encoding. cmcb_update_data reads it first and switches
 * on value to decide which data follows.
 */
package sunw.jdt.cal.cmsd5;

import java.io.IOException;

import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

/** XDR enum: why a callback was made, one of the CalEventType bits. */
public class cmcb_reason implements xdr_upcall
{
    public int value;

    public cmcb_reason()
    {
    }
    /**
     * Used when building a reason to send.
     */
    public cmcb_reason(int value)
    {
	this.value = value;
    }
    public cmcb_reason(xdr_basic xdrs) throws IOException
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
