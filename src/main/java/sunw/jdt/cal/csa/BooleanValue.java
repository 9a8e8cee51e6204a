/*
 * BooleanValue holds a boolean attribute value, built locally or decoded from a
 * cms_attribute_value with type code 0, and encodes it back as type 0 carrying 1 or 0.
 */
package sunw.jdt.cal.csa;

import sunw.jdt.cal.cmsd5.attr_value_type;
import sunw.jdt.cal.cmsd5.cms_attribute_value;
import sunw.jdt.cal.cmsd5.uint32;

public class BooleanValue extends AttributeValue {
    boolean mvalue;
    
    public BooleanValue(boolean value) {
	mtype=BOOLEAN;
	mvalue=value;
    }
    public BooleanValue(cms_attribute_value cms) throws CalendarException {
	// A structure of any other type code is rejected instead of being misread.
	if (cms.type.value != 0) {
	    throw new CalendarException(4,
					"wrong type");
	}
	mtype=BOOLEAN;
	// Any positive wire value reads as true.
	mvalue=cms.type__boolean_value.data>0;
    }
    
    public boolean getBoolean() {
	return mvalue;
    }
    
    public cms_attribute_value toCmsValue() {
	cms_attribute_value cms = new cms_attribute_value();
	cms.type = new attr_value_type(0);
	if (mvalue) {
	    cms.type__boolean_value = new uint32(1L);
	} else {
	    cms.type__boolean_value = new uint32(0L);
	}
	return cms;
    }
    
    public void print() {
	System.out.println("Boolean: " + String.valueOf(mvalue));
    }

    public Object clone() {
	return new BooleanValue(mvalue);
    }
}
