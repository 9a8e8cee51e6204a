/*
 * Extends IOException, so a denial travels through the same throws clauses as I/O failures.
 */
package sunw.jdt.cal.rpc;

import java.io.IOException;

/** The server denied the call (RPC version or credentials). */
public class MsgDeniedException extends IOException {
	public MsgDeniedException(String msg) {
		super(msg);
	}
}
