/*
 * Encodes a linked list of callback registrations: a table name, three unsigned program numbers,
 * the next node and a process id, in that fixed order.
 */
package sunw.jdt.cal.cmsd4;

import java.io.IOException;

import sunw.jdt.cal.rpc.Buffer;
import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

/**
 * Asks the server to call back prognum/versnum/procnum when the table target changes.
 */
public class Registration implements xdr_upcall {

	public Buffer		target;
	/**
	 * Unsigned 32-bit values are kept in long because a Java int cannot hold values above
	 * 2147483647.
	 */
	public long		prognum;
	public long		versnum;
	public long		procnum;
	public Registration	next;
	public int		pid;

	public Registration() { target = new Buffer(); }

	public Registration(xdr_basic xdrs) throws IOException { xdrin(xdrs); }

	public void xdrin(xdr_basic xdrs) throws IOException {
		target = new Buffer(xdrs);
		prognum = xdrs.xdrin_u_int();
		versnum = xdrs.xdrin_u_int();
		procnum = xdrs.xdrin_u_int();
		// next is read before pid, so on the wire each node's pid comes after all of its
		// successors.
		next = xdrs.xdrin_pointer()?new Registration(xdrs):null;
		pid = xdrs.xdrin_int();
	}

	public void xdrout(xdr_basic xdrs) throws IOException {
		target.xdrout(xdrs);
		xdrs.xdrout_u_int(prognum);
		xdrs.xdrout_u_int(versnum);
		xdrs.xdrout_u_int(procnum);
		xdrs.xdrout_pointer(next);
		xdrs.xdrout_int(pid);
	}
}
