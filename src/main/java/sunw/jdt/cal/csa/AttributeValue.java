/*
 * Typed attribute values record their type code in mtype and convert themselves to the
 * cms_attribute_value form.
 */
package sunw.jdt.cal.csa;

import sunw.jdt.cal.cmsd5.cms_attribute_value;

public abstract class AttributeValue implements ValueType, Cloneable {
    protected int mtype;

    public int getType() throws CalendarException {
	// Only codes 11 through 25 are accepted.
	if (mtype > 10 && mtype <= 25) {
	   return mtype;
	}
	throw new CalendarException(5,
				    "unknown type");
    }
    
    public abstract cms_attribute_value toCmsValue();
    public abstract void print();

    public abstract Object clone();
}
