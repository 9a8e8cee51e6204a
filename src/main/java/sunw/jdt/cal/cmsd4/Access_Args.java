/*
 * Holds the arguments of the access-list calls: a table name and an optional linked list of
 * Access_Entry, read and written in that order.
 */
package sunw.jdt.cal.cmsd4;

import java.io.IOException;

import sunw.jdt.cal.rpc.Buffer;
import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

public class Access_Args implements xdr_upcall {

	public Buffer		target;
	public Access_Entry	access_list;

	public Access_Args() {}

	public Access_Args(xdr_basic xdrs) throws IOException { xdrin(xdrs); }

	public void xdrin(xdr_basic xdrs) throws IOException {
		target = new Buffer(xdrs);
		// The list is optional XDR data: a boolean flag, then the head entry, which reads the rest
		// of the list itself.
		access_list = xdrs.xdrin_pointer()?new Access_Entry(xdrs):null;
	}

	public void xdrout(xdr_basic xdrs) throws IOException {
		target.xdrout(xdrs);
		xdrs.xdrout_pointer(access_list);
	}
}
