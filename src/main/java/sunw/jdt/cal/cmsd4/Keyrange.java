/*
 * Holds a linked list of key and tick-range nodes, each encoded as three ints followed by a
 * presence flag for the next node.
 */
package sunw.jdt.cal.cmsd4;

import java.io.IOException;

import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

public class Keyrange implements xdr_upcall {

	public int		key;
	public int		tick1;
	public int		tick2;
	public Keyrange	next;

	public Keyrange() {}

	public Keyrange(xdr_basic xdrs) throws IOException { xdrin(xdrs); }

	public void xdrin(xdr_basic xdrs) throws IOException {
		key = xdrs.xdrin_int();
		tick1 = xdrs.xdrin_int();
		tick2 = xdrs.xdrin_int();
		// A false flag ends the list with next null; true reads the following node recursively.
		next = xdrs.xdrin_pointer()?new Keyrange(xdrs):null;
	}

	public void xdrout(xdr_basic xdrs) throws IOException {
		xdrs.xdrout_int(key);
		xdrs.xdrout_int(tick1);
		xdrs.xdrout_int(tick2);
		xdrs.xdrout_pointer(next);
	}
}
