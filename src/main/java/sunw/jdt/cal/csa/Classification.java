/*
 * Holds an entry classification in the range 0 to 2. The default constructor leaves 0, and the
 * checking constructor rejects anything outside the range with code 19.
 */
package sunw.jdt.cal.csa;

/**
 * The classification of an entry: 0 public (the default), 1 private, 2 confidential.
 */
public class Classification {
    int mvalue = 0;

    public Classification() {
    }

    public Classification(int value) throws CalendarException {
	if (value < 0 || value > 2)
	    throw new CalendarException(19, "invalid classification");
	mvalue = value;
    }

    public int getValue() {
	return mvalue;
    }
}
