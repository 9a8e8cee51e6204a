/*
 * Holds a linked list of time ranges. Each node is encoded as its two bounds and then a presence
 * flag that decides whether another Range follows.
 */
package sunw.jdt.cal.cmsd4;

import java.io.IOException;

import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

/**
 * A time range, key1 to key2, both bounds exclusive.
 */
public class Range implements xdr_upcall {

	public int	key1;
	public int	key2;
	public Range	next;

	public Range() {}

	public Range(xdr_basic xdrs) throws IOException { xdrin(xdrs); }

	public void xdrin(xdr_basic xdrs) throws IOException {
		key1 = xdrs.xdrin_int();
		key2 = xdrs.xdrin_int();
		// Decoding recurses once per node.
		next = xdrs.xdrin_pointer()?new Range(xdrs):null;
	}

	public void xdrout(xdr_basic xdrs) throws IOException {
		xdrs.xdrout_int(key1);
		xdrs.xdrout_int(key2);
		xdrs.xdrout_pointer(next);
	}
}
