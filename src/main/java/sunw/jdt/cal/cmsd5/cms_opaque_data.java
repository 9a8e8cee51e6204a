/*
 * Wraps a counted run of bytes, read and written as XDR opaque data; the content is not
 * interpreted.
 */
package sunw.jdt.cal.cmsd5;

import java.io.IOException;

import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

public class cms_opaque_data implements xdr_upcall
{
    public byte[] data;

    public cms_opaque_data()
    {
    }
    public cms_opaque_data(xdr_basic xdrs) throws IOException
    {
	xdrin(xdrs);
    }

    public void xdrin(xdr_basic xdrs) throws IOException
    {
	// The array comes from xdrin_bytes, so its length is whatever the wire gave.
	data = xdrs.xdrin_bytes();
    }

    public void xdrout(xdr_basic xdrs) throws IOException
    {
	xdrs.xdrout_bytes(data);
    }
}
