/*
 * Encodes one node of an access list and, through next, every node after it. Each node is written
 * as a name, a rights mask and a presence flag for the following node.
 */
package sunw.jdt.cal.cmsd4;

import java.io.IOException;

import sunw.jdt.cal.rpc.Buffer;
import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

/**
 * One user's rights on a table: access_type is a mask of read 1, write 2, delete 4, exec 8. The
 * user "world" stands for everyone.
 */
public class Access_Entry implements xdr_upcall {

	public Buffer		who;
	/**
	 * Bits combine: a value of 5 grants read (1) and delete (4) but not write or exec.
	 */
	public int		access_type;
	public Access_Entry	next;

	public Access_Entry() {}

	public Access_Entry(xdr_basic xdrs) throws IOException { xdrin(xdrs); }

	public void xdrin(xdr_basic xdrs) throws IOException {
		who = new Buffer(xdrs);
		access_type = xdrs.xdrin_int();
		// Reading recurses once per remaining node, so a list of n entries nests n constructor
		// calls.
		next = xdrs.xdrin_pointer()?new Access_Entry(xdrs):null;
	}

	public void xdrout(xdr_basic xdrs) throws IOException {
		who.xdrout(xdrs);
		xdrs.xdrout_int(access_type);
		xdrs.xdrout_pointer(next);
	}
}
