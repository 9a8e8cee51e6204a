/*
 * Extends IOException, so a failed lookup propagates through ordinary I/O throws clauses.
 */
package sunw.jdt.cal.rpc;

import java.io.IOException;

/** The portmapper knows no port for the program. */
public class ProgNotRegException extends IOException {
	public ProgNotRegException(String msg) {
		super(msg);
	}
}
