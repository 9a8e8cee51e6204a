/*
 * Pairs each appointment id in a linked list with its Options, encoding the id, the options and
 * then a presence flag for the next node.
 */
package sunw.jdt.cal.cmsd4;

import java.io.IOException;

import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

public class Uidopt implements xdr_upcall {

	public Id	appt_id;
	public Options	option;
	public Uidopt	next;

	/**
	 * Both parts exist from construction, so only next needs setting before xdrout.
	 */
	public Uidopt() {
		appt_id = new Id();
		option = new Options();
	}

	public Uidopt(xdr_basic xdrs) throws IOException { xdrin(xdrs); }

	public void xdrin(xdr_basic xdrs) throws IOException {
		appt_id = new Id(xdrs);
		option = new Options(xdrs);
		next = xdrs.xdrin_pointer()?new Uidopt(xdrs):null;
	}

	public void xdrout(xdr_basic xdrs) throws IOException {
		appt_id.xdrout(xdrs);
		option.xdrout(xdrs);
		xdrs.xdrout_pointer(next);
	}
}
