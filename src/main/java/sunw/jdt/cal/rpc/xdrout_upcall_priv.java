/*
 * Lets an encoder append its own fields to a stream in its own order.
 */
package sunw.jdt.cal.rpc;

import java.io.IOException;

/** An object that writes itself to an XDR stream. */
public interface xdrout_upcall_priv {
	void xdrout(xdr_basic xdrs) throws IOException;
}
