/*
 * Decodes the whole update callback: the calendar name, the user and then the reason-tagged data,
 * each read in turn by its own class.
 */
package sunw.jdt.cal.cmsd5;

import java.io.IOException;

import sunw.jdt.cal.rpc.Buffer;
import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

/** Arguments of the version 2 update callback: calendar is "name@host". */
public class cmcb_update_callback_args implements xdr_upcall
{
    public Buffer calendar;
    public Buffer user;
    public cmcb_update_data data;

    public cmcb_update_callback_args()
    {
    }
    public cmcb_update_callback_args(xdr_basic xdrs) throws IOException
    {
	xdrin(xdrs);
    }

    public void xdrin(xdr_basic xdrs) throws IOException
    {
	calendar = new Buffer(xdrs);
	user = new Buffer(xdrs);
	// The data part reads its reason first and then only the field that reason carries, so its
	// length on the wire varies.
	data = new cmcb_update_data(xdrs);
    }

    public void xdrout(xdr_basic xdrs) throws IOException
    {
	calendar.xdrout(xdrs);
	user.xdrout(xdrs);
	data.xdrout(xdrs);
    }
}
