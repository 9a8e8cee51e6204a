/*
 * Holds the update callback's details: two entry id strings, newid and then oldid, followed by
 * scope and time as ints.
 */
package sunw.jdt.cal.cmsd5;

import java.io.IOException;

import sunw.jdt.cal.rpc.Buffer;
import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

/** Callback data: the entry updated; oldid is empty when the update kept the id. */
public class cmcb_update_entry_data implements xdr_upcall
{
    public Buffer newid;
    public Buffer oldid;
    public int scope;
    public int time;

    public cmcb_update_entry_data()
    {
    }
    public cmcb_update_entry_data(xdr_basic xdrs) throws IOException
    {
	xdrin(xdrs);
    }

    public void xdrin(xdr_basic xdrs) throws IOException
    {
	newid = new Buffer(xdrs);
	// oldid is always present on the wire; an update that kept the id sends it as an empty string,
	// so the field layout never changes.
	oldid = new Buffer(xdrs);
	scope = xdrs.xdrin_int();
	time = xdrs.xdrin_int();
    }

    public void xdrout(xdr_basic xdrs) throws IOException
    {
	newid.xdrout(xdrs);
	oldid.xdrout(xdrs);
	xdrs.xdrout_int(scope);
	xdrs.xdrout_int(time);
    }
}
