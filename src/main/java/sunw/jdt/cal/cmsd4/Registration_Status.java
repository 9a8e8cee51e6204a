/*
 * Wraps one registration outcome in the XDR enum encoding so it can be decoded as a call result.
 */
package sunw.jdt.cal.cmsd4;

import java.io.IOException;

import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

/**
 * XDR enum for the outcome of register_callback and deregister_callback.
 */
public class Registration_Status implements xdr_upcall {

	public static final int registered = 0;
	public static final int failed = 1;
	public static final int deregistered = 2;
	public static final int confused = 3;
	public static final int reg_notable = 4;

	/**
	 * Holds one of the constants above; an instance that has not been read holds 0, which is
	 * registered.
	 */
	public int pda_enum;

	public Registration_Status() {}

	public Registration_Status(xdr_basic xdrs) throws IOException { xdrin(xdrs); }

	public void xdrin(xdr_basic xdrs) throws IOException {
		pda_enum = xdrs.xdrin_enum();
	}

	public void xdrout(xdr_basic xdrs) throws IOException {
		xdrs.xdrout_enum(pda_enum);
	}
}
