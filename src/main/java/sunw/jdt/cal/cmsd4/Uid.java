/*
 * Holds a linked list of appointment ids, each node encoded as an Id and then a presence flag for
 * the next node.
 */
package sunw.jdt.cal.cmsd4;

import java.io.IOException;

import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

public class Uid implements xdr_upcall {

	public Id	appt_id;
	public Uid	next;

	/**
	 * appt_id starts as a zero Id so the node can be filled in place.
	 */
	public Uid() { appt_id = new Id(); }

	public Uid(xdr_basic xdrs) throws IOException { xdrin(xdrs); }

	public void xdrin(xdr_basic xdrs) throws IOException {
		appt_id = new Id(xdrs);
		next = xdrs.xdrin_pointer()?new Uid(xdrs):null;
	}

	public void xdrout(xdr_basic xdrs) throws IOException {
		appt_id.xdrout(xdrs);
		xdrs.xdrout_pointer(next);
	}
}
