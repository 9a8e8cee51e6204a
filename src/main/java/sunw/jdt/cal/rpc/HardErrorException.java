/*
 * An IOException subtype, so handlers that catch IOException also catch it.
 */
package sunw.jdt.cal.rpc;

import java.io.IOException;

/** The server accepted the call but could not run it. */
public class HardErrorException extends IOException {
	public HardErrorException(String msg) {
		super(msg);
	}
}
