/*
 * Lets a decoder fill an existing object from the stream instead of constructing a new one.
 */
package sunw.jdt.cal.rpc;

import java.io.IOException;

/** An object that reads itself from an XDR stream. */
public interface xdrin_upcall_priv {
	void xdrin(xdr_basic xdrs) throws IOException;
}
