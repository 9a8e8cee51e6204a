/*
 * Keeps a linked list of integer ordinals, encoded node by node as the ordinal and then a presence
 * flag for the next node.
 */
package sunw.jdt.cal.cmsd4;

import java.io.IOException;

import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

public class Except implements xdr_upcall {

	public int	ordinal;
	public Except	next;

	public Except() {}

	public Except(xdr_basic xdrs) throws IOException { xdrin(xdrs); }

	/** Copies the whole list; null gives null. */
	public static Except copy(Except e) {
		if (e == null)
			return null;
		Except c = new Except();
		c.ordinal = e.ordinal;
		// Recursion rebuilds the tail, so the copy shares no nodes with e; a list of three
		// ordinals yields three new nodes.
		c.next = copy(e.next);
		return c;
	}

	public void xdrin(xdr_basic xdrs) throws IOException {
		ordinal = xdrs.xdrin_int();
		next = xdrs.xdrin_pointer()?new Except(xdrs):null;
	}

	public void xdrout(xdr_basic xdrs) throws IOException {
		xdrs.xdrout_int(ordinal);
		xdrs.xdrout_pointer(next);
	}
}
