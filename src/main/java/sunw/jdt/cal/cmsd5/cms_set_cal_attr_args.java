/*
 * XDR form of a request to set calendar attributes: the calendar, a pid, and the attributes to
 * set.
 */
package sunw.jdt.cal.cmsd5;

import java.io.IOException;

import sunw.jdt.cal.rpc.Buffer;
import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

public class cms_set_cal_attr_args implements xdr_upcall
{
    public Buffer cal;
    public int32 pid;
    public cms_attribute[] attrs;

    public cms_set_cal_attr_args()
    {
    }
    public cms_set_cal_attr_args(xdr_basic xdrs) throws IOException
    {
	xdrin(xdrs);
    }

    public void xdrin(xdr_basic xdrs) throws IOException
    {
	cal = new Buffer(xdrs);
	pid = new int32(xdrs);
	// The count comes before the elements. An array of length 0 travels as an empty list of
	// attributes.
	attrs = new cms_attribute[xdrs.xdrin_array_count()];
	xdrs.xdrin_array_elements(attrs);
    }

    public void xdrout(xdr_basic xdrs) throws IOException
    {
	cal.xdrout(xdrs);
	pid.xdrout(xdrs);
	xdrs.xdrout_array(attrs);
    }
}
