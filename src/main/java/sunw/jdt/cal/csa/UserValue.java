package sunw.jdt.cal.csa;

import sunw.jdt.cal.cmsd5.attr_value_type;
import sunw.jdt.cal.cmsd5.cms_attribute_value;
import sunw.jdt.cal.rpc.Buffer;

/**
  * A concrete implementation of the abstract <CODE>AttributeValue</CODE> class.  
  * This class contains a calendar user id. 
  * @see Attribute
  * @see Todo
  */
public class UserValue extends AttributeValue 
{
	/**
	 * The calendar address
	 */
	String mvalue;

    /** 
     * Convert an attribute value from the raw form provided by RPC to an AttributeValue object.
     * @param cms the cms_attribute_value
     */
    public UserValue(cms_attribute_value cms)
    	throws CalendarException
    {
    	// Only wire tag 6 is accepted, otherwise code 4 is thrown. The Java-side type 17 is set by
    	// both constructors.
    	if (cms.type.value != 6) {
        	throw new CalendarException(4, "wrong type");
		}
        mtype = CALENDAR_USER;
        mvalue = cms.type__calendar_user_value.val;
    }

    /** 
     * Create a UserValue with a String id.
     * @param value the user id String
     */
    public UserValue(String value)
    {
        mtype = CALENDAR_USER;
        mvalue = value;
    }

    /** 
     * Get the calendar address
     * @return the calendar address.
     */
    public String getString()
    {
        return mvalue;
    }
    
    /** 
     * Convert to the wire format
     * @return the cms_attribute_value object
     */
    public cms_attribute_value toCmsValue()
    {
        cms_attribute_value cms = new cms_attribute_value();
        cms.type = new attr_value_type(6);
        // The calendar address goes out as a Buffer built from the string, under the same tag 6
        // the reading constructor expects.
        cms.type__calendar_user_value = new Buffer(mvalue);
        return cms;
    }
 
    /**
     * Prints a human readable form of the object.  Useful for debugging.
     */
    public void print()
    {
        System.out.println("User:" + mvalue);
    }
	/**
	 * return a copy of this object.
	 * @return a copy of this object.
	 */
	public Object clone() {
		// Strings are immutable, so sharing mvalue with the clone is equivalent to a full copy.
		return new UserValue(mvalue);
	}
}
