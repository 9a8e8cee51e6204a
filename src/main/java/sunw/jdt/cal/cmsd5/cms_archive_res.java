/*
 * Decodes an archive reply: a return code, then a data string that is read whatever the code is.
 */
package sunw.jdt.cal.cmsd5;

import java.io.IOException;

import sunw.jdt.cal.rpc.Buffer;
import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

public class cms_archive_res implements xdr_upcall
{
    public cms_return_code stat;
    public Buffer data;

    public cms_archive_res()
    {
    }
    public cms_archive_res(xdr_basic xdrs) throws IOException
    {
	xdrin(xdrs);
    }

    public void xdrin(xdr_basic xdrs) throws IOException
    {
	stat = new cms_return_code(xdrs);
	data = new Buffer(xdrs);
    }

    public void xdrout(xdr_basic xdrs) throws IOException
    {
	stat.xdrout(xdrs);
	data.xdrout(xdrs);
    }
}
