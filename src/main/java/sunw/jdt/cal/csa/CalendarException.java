/*
 * Carries an integer error code with an optional message, so callers can branch on getErrorCode
 * instead of parsing text. The code is set once, at construction.
 */
package sunw.jdt.cal.csa;

/**
 * Thrown by the calendar layer. The error code tells what failed (CsaReturnCode maps the server's
 * CSA return codes onto these codes).
 */
public class CalendarException extends Exception {
    int mcode;

    public CalendarException(int code) {
	super();
	mcode = code;
    }

    public CalendarException(int code, String msg) {
	super(msg);
	mcode = code;
    }

    public int getErrorCode() {
	return mcode;
    }
}
