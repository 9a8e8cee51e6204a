/*
 * Decodes and encodes the data sent with an entry-added callback: one string, the entry id, and
 * nothing else.
 */
package sunw.jdt.cal.cmsd5;

import java.io.IOException;

import sunw.jdt.cal.rpc.Buffer;
import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

/** Callback data: the id of the entry added. */
public class cmcb_add_entry_data implements xdr_upcall
{
    /**
     * Stays null after the default constructor, so it must be set before xdrout.
     */
    public Buffer id;

    public cmcb_add_entry_data()
    {
    }
    public cmcb_add_entry_data(xdr_basic xdrs) throws IOException
    {
	xdrin(xdrs);
    }

    public void xdrin(xdr_basic xdrs) throws IOException
    {
	id = new Buffer(xdrs);
    }

    public void xdrout(xdr_basic xdrs) throws IOException
    {
	id.xdrout(xdrs);
    }
}
