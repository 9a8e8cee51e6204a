/*
 * Wraps the accept status as an XDR enum, one signed 4-byte word. Values are not checked against
 * the known set.
 */
package sunw.jdt.cal.rpc;

import java.io.IOException;

/** SUCCESS 0, PROG_UNAVAIL 1, PROG_MISMATCH 2, PROC_UNAVAIL 3, GARBAGE_ARGS 4, SYSTEM_ERR 5. */
class accept_stat implements xdr_upcall {
	int value;

	public accept_stat() {
	}

	public accept_stat(xdr_basic xdrs) throws IOException {
		xdrin(xdrs);
	}

	public void xdrin(xdr_basic xdrs) throws IOException {
		value = xdrs.xdrin_enum();
	}

	public void xdrout(xdr_basic xdrs) throws IOException {
		xdrs.xdrout_enum(value);
	}
}
