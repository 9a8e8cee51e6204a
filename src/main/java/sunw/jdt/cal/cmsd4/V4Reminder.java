/*
 * Holds a linked list of due reminders. Each is encoded as the appointment Id, the due tick, its
 * attribute list and a presence flag for the next reminder.
 */
package sunw.jdt.cal.cmsd4;

import java.io.IOException;

import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

/**
 * A reminder due at tick for the appointment appt_id. attr is always present.
 */
public class V4Reminder implements xdr_upcall {

	public Id		appt_id;
	public int		tick;
	public ApptAttribute	attr;
	public V4Reminder	next;

	/**
	 * The default constructor leaves appt_id and attr null, so both must be set before xdrout.
	 */
	public V4Reminder() {}

	public V4Reminder(xdr_basic xdrs) throws IOException { xdrin(xdrs); }

	public void xdrin(xdr_basic xdrs) throws IOException {
		appt_id = new Id(xdrs);
		tick = xdrs.xdrin_int();
		// attr carries no presence flag, so it is read directly; its own next chain follows inside
		// it.
		attr = new ApptAttribute(xdrs);
		next = xdrs.xdrin_pointer()?new V4Reminder(xdrs):null;
	}

	public void xdrout(xdr_basic xdrs) throws IOException {
		appt_id.xdrout(xdrs);
		xdrs.xdrout_int(tick);
		attr.xdrout(xdrs);
		xdrs.xdrout_pointer(next);
	}
}
