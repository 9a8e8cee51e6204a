/*
 * Subclasses must call conninit before any call. close releases the connection only when this
 * service owns it, and only once.
 */
package sunw.jdt.cal.rpc;

import java.io.IOException;

/** Base of the clients of one RPC program: the rpc_client the calls go through. */
public abstract class clnt_service {
	protected rpc_client conn;
	private boolean mine; // close conn on close()?

	protected void conninit(rpc_client conn_arg, boolean mine_arg) {
		conn = conn_arg;
		mine = mine_arg;
	}

	public void close() throws IOException {
		// mine is cleared before closing, so a second close, or a cleanup after close, does
		// nothing.
		if (mine) {
			mine = false;
			conn.close();
		}
	}

	public void cleanup() {
		try {
			close();
		} catch (IOException e) { /* ignore */ }
	}
}
