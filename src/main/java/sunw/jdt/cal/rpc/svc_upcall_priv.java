package sunw.jdt.cal.rpc;

import java.io.IOException;

/** The procedures of an RPC program as a server dispatches them. */
public interface svc_upcall_priv {
	/**
	 * Reads the arguments of procedure procno from xdrs and runs it.
	 * @return the results to send, or null when the procedure has none
	 */
	xdrout_upcall dispatch(int procno, xdr_basic xdrs) throws IOException;
}
