/*
 * Encodes a singly linked list of appointment reminders, each as three strings, and can deep-copy
 * such a list node by node.
 */
package sunw.jdt.cal.cmsd4;

import java.io.IOException;

import sunw.jdt.cal.rpc.Buffer;
import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

/**
 * A reminder of an appointment: attr is its code ("bp", "fl", "ml", "op"), value the lead time in
 * seconds as decimal text. next goes first on the wire.
 */
public class ApptAttribute implements xdr_upcall {

	public ApptAttribute	next;
	public Buffer		attr;
	public Buffer		value;
	public Buffer		clientdata;

	/**
	 * Starts with empty buffers so that copy can assign their val directly.
	 */
	public ApptAttribute() {
		attr = new Buffer();
		value = new Buffer();
		clientdata = new Buffer();
	}

	public ApptAttribute(String arg_attr, int leadTime) {
		attr = new Buffer(arg_attr);
		// A leadTime of 300 stores the text "300".
		value = new Buffer(Integer.toString(leadTime));
		clientdata = new Buffer();
	}

	public ApptAttribute(xdr_basic xdrs) throws IOException { xdrin(xdrs); }

	/** Copies the whole list; null gives null. */
	public static ApptAttribute copy(ApptAttribute a) {
		if (a == null)
			return null;
		ApptAttribute c = new ApptAttribute();
		// The tail is copied first by recursion, so the whole chain is rebuilt with new nodes.
		c.next = copy(a.next);
		// Only the val references are assigned; each copy gets new Buffer objects around them.
		c.attr.val = a.attr.val;
		c.value.val = a.value.val;
		c.clientdata.val = a.clientdata.val;
		return c;
	}

	public void xdrin(xdr_basic xdrs) throws IOException {
		// The next flag is read before this node's strings, so each node's successors are decoded
		// inside its own xdrin, before its own fields.
		next = xdrs.xdrin_pointer()?new ApptAttribute(xdrs):null;
		attr = new Buffer(xdrs);
		value = new Buffer(xdrs);
		clientdata = new Buffer(xdrs);
	}

	public void xdrout(xdr_basic xdrs) throws IOException {
		xdrs.xdrout_pointer(next);
		attr.xdrout(xdrs);
		value.xdrout(xdrs);
		clientdata.xdrout(xdrs);
	}
}
