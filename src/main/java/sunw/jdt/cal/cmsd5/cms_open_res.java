/*
 * XDR form of the reply to an open. It holds the status, the server and file versions, the
 * caller's access bits and the calendar's attributes.
 */
package sunw.jdt.cal.cmsd5;

import java.io.IOException;

import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

public class cms_open_res implements xdr_upcall
{
    public cms_return_code stat;
    /**
     * These are plain ints read with xdrin_int, not int32 wrappers, so they can never be null and
     * start at 0 on a new object.
     */
    public int svr_vers;
    public int file_vers;
    /**
     * An unsigned value held in a long, so bits above 0x7fffffff stay positive.
     */
    public uint32 user_access;
    public cms_attribute[] attrs;

    public cms_open_res()
    {
    }
    public cms_open_res(xdr_basic xdrs) throws IOException
    {
	xdrin(xdrs);
    }

    public void xdrin(xdr_basic xdrs) throws IOException
    {
	stat = new cms_return_code(xdrs);
	svr_vers = xdrs.xdrin_int();
	file_vers = xdrs.xdrin_int();
	user_access = new uint32(xdrs);
	attrs = new cms_attribute[xdrs.xdrin_array_count()];
	xdrs.xdrin_array_elements(attrs);
    }

    public void xdrout(xdr_basic xdrs) throws IOException
    {
	stat.xdrout(xdrs);
	xdrs.xdrout_int(svr_vers);
	xdrs.xdrout_int(file_vers);
	user_access.xdrout(xdrs);
	xdrs.xdrout_array(attrs);
    }
}
