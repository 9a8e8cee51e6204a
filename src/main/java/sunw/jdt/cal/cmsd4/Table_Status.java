/*
 * Wraps a table call's outcome in the XDR enum encoding; it is decoded into value and compared
 * against the constants below.
 */
package sunw.jdt.cal.cmsd4;

import java.io.IOException;

import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

/**
 * XDR enum for the outcome of a table call; value holds one of the codes below.
 */
public class Table_Status implements xdr_upcall {

	public static final int ok = 0;
	public static final int duplicate = 1;
	public static final int badtable = 2;
	public static final int notable = 3;
	public static final int denied = 4;
	public static final int other = 5;
	public static final int tbl_not_owner = 6;
	public static final int tbl_exist = 7;
	public static final int tbl_notsupported = 8;

	/**
	 * An instance that has not been decoded holds 0, the same as ok, so it must be read from the
	 * stream before its value means anything.
	 */
	public int value;

	public Table_Status() {}

	public Table_Status(xdr_basic xdrs) throws IOException { xdrin(xdrs); }

	public void xdrin(xdr_basic xdrs) throws IOException {
		value = xdrs.xdrin_enum();
	}

	public void xdrout(xdr_basic xdrs) throws IOException {
		xdrs.xdrout_enum(value);
	}
}
