/*
 * Encodes a request against one table as its name, the request arguments and a process id, in that
 * order. The default constructor prepares empty parts for the caller to fill.
 */
package sunw.jdt.cal.cmsd4;

import java.io.IOException;

import sunw.jdt.cal.rpc.Buffer;
import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

/**
 * A request on the table target. target and args exist from construction; the caller fills them.
 */
public class Table_Args implements xdr_upcall {

	public Buffer	target;
	public Args	args;
	public int	pid;

	public Table_Args() {
		target = new Buffer();
		args = new Args();
	}

	public Table_Args(xdr_basic xdrs) throws IOException { xdrin(xdrs); }

	public void xdrin(xdr_basic xdrs) throws IOException {
		target = new Buffer(xdrs);
		// Args reads into its tag and, for APPTID, its apptid, so both must exist first.
		args = new Args();
		args.tag = new Table_Args_Type(0);
		args.apptid = new Apptid();
		args.xdrin(xdrs);
		// pid follows args, so the args encoding must be fully consumed before pid is read.
		pid = xdrs.xdrin_int();
	}

	public void xdrout(xdr_basic xdrs) throws IOException {
		target.xdrout(xdrs);
		args.xdrout(xdrs);
		xdrs.xdrout_int(pid);
	}
}
