/*
 * Holds one string that is decoded from and encoded to an XDR stream as an XDR string, either
 * filled in directly or read at construction.
 */
package sunw.jdt.cal.rpc;

import java.io.IOException;

public class Buffer implements xdr_upcall {
	public String val;
	
	public Buffer() {
		val = new String();
	}

	public Buffer(String val) {
		this.val = val;
	}

	/**
	 * Decodes at once, so the instance is never used with an unread value.
	 */
	public Buffer(xdr_basic xdrs) throws IOException {
		xdrin(xdrs);
	}

	public void xdrin(xdr_basic xdrs) throws IOException {
		val = xdrs.xdrin_string();
	}

	public void xdrout(xdr_basic xdrs) throws IOException {
		xdrs.xdrout_string(val);
	}

	public String toString() {
		return val.toString();
	}

	
}
