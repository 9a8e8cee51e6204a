/*
 * Wraps the scope number without checking it, so a value outside 0 to 2 is kept as given.
 */
package sunw.jdt.cal.csa;

/**
 * Which instances of a repeating entry an update or delete touches: 0 all instances, 1 this
 * instance only, 2 this and later ones.
 */
public class Scope {
    int mvalue;

    public Scope(int value) {
	mvalue = value;
    }

    public int getValue() {
	return mvalue;
    }
}
