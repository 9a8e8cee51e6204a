/*
 * Encodes a counted array of attribute names: a count, then that many strings.
 */
package sunw.jdt.cal.cmsd5;

import java.io.IOException;

import sunw.jdt.cal.rpc.Buffer;
import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

/** Callback data: the names of the calendar attributes updated. */
public class cmcb_cal_attr_data implements xdr_upcall
{
    public Buffer[] names;

    public cmcb_cal_attr_data()
    {
    }
    public cmcb_cal_attr_data(xdr_basic xdrs) throws IOException
    {
	xdrin(xdrs);
    }

    public void xdrin(xdr_basic xdrs) throws IOException
    {
	// The count is read first to size the array, and xdrin_array_elements then fills it from the
	// stream; a count of 0 gives an empty array.
	names = new Buffer[xdrs.xdrin_array_count()];
	xdrs.xdrin_array_elements(names);
    }

    public void xdrout(xdr_basic xdrs) throws IOException
    {
	xdrs.xdrout_array(names);
    }
}
