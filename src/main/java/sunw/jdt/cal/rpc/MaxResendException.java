/*
 * Extends IOException, so generic I/O handlers catch it together with socket errors.
 */
package sunw.jdt.cal.rpc;

import java.io.IOException;

/** A datagram call got no reply after its last resend. */
public class MaxResendException extends IOException {
	public MaxResendException(String msg) {
		super(msg);
	}
}
