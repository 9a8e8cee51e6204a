/*
 * Carries an integer error code with the message, so callers branch on getErrorCode; the code is
 * fixed at construction.
 */
package sunw.jdt.util.props;

/**
 * Signals an error saving <code>JDTProperties</code>; the error code tells
 * which (see <code>JDTProperties.userSave()</code>).
 */
public class JDTPropertiesException extends Exception {
    private int code;

    public JDTPropertiesException(int code, String msg) {
	super(msg);
	this.code = code;
    }

    public int getErrorCode() {
	return code;
    }
}
