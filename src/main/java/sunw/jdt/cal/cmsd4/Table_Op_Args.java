/*
 * Carries two table names, target and then new_target, each encoded as a string.
 */
package sunw.jdt.cal.cmsd4;

import java.io.IOException;

import sunw.jdt.cal.rpc.Buffer;
import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

public class Table_Op_Args implements xdr_upcall {

	public Buffer	target;
	public Buffer	new_target;

	/**
	 * Both names start as empty buffers, so xdrout has objects to write even when a name is left
	 * unset.
	 */
	public Table_Op_Args() {
		target = new Buffer();
		new_target = new Buffer();
	}

	public Table_Op_Args(xdr_basic xdrs) throws IOException { xdrin(xdrs); }

	public void xdrin(xdr_basic xdrs) throws IOException {
		target = new Buffer(xdrs);
		new_target = new Buffer(xdrs);
	}

	public void xdrout(xdr_basic xdrs) throws IOException {
		target.xdrout(xdrs);
		new_target.xdrout(xdrs);
	}
}
