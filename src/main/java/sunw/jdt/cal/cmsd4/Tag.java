/*
 * Holds a linked list of event-type tags, each encoded as an Event_Type, a showtime int and a
 * presence flag for the next tag.
 */
package sunw.jdt.cal.cmsd4;

import java.io.IOException;

import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

public class Tag implements xdr_upcall {

	public Event_Type	tag;
	public int		showtime;
	public Tag		next;

	public Tag() { tag = new Event_Type(); }

	public Tag(xdr_basic xdrs) throws IOException { xdrin(xdrs); }

	public void xdrin(xdr_basic xdrs) throws IOException {
		// Unlike the other fields here, tag is created empty and then filled by its own xdrin.
		tag = new Event_Type();
		tag.xdrin(xdrs);
		showtime = xdrs.xdrin_int();
		next = xdrs.xdrin_pointer()?new Tag(xdrs):null;
	}

	public void xdrout(xdr_basic xdrs) throws IOException {
		tag.xdrout(xdrs);
		xdrs.xdrout_int(showtime);
		xdrs.xdrout_pointer(next);
	}
}
