/*
 * XDR form of a reply with a status and at most one head entry. Further entries can follow through
 * that entry's own next link.
 */
package sunw.jdt.cal.cmsd5;

import java.io.IOException;

import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

public class cms_entry_res implements xdr_upcall
{
    public cms_return_code stat;
    public cms_entry entry;

    public cms_entry_res()
    {
    }
    public cms_entry_res(xdr_basic xdrs) throws IOException
    {
	xdrin(xdrs);
    }

    public void xdrin(xdr_basic xdrs) throws IOException
    {
	stat = new cms_return_code(xdrs);
	// The entry is read only when the presence flag is true; otherwise entry stays null.
	entry = xdrs.xdrin_pointer() ? new cms_entry(xdrs) : null;
    }

    public void xdrout(xdr_basic xdrs) throws IOException
    {
	stat.xdrout(xdrs);
	xdrs.xdrout_pointer(entry);
    }
}
