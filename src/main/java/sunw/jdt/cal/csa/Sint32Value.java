package sunw.jdt.cal.csa;

import sunw.jdt.cal.cmsd5.attr_value_type;
import sunw.jdt.cal.cmsd5.cms_attribute_value;
import sunw.jdt.cal.cmsd5.int32;

/**
  * <P>
  * A concrete implementation of the abstract <CODE>AttributeValue</CODE> class.  
  * This class represents a signed 32 bit integer.
  * </P>
  * @see Attribute
  * @see Todo
  */
public class Sint32Value extends AttributeValue 
{
    /**
     * The integer value 
     */
    int mvalue;

    /** 
     * Convert an attribute value from the raw form provided by RPC to an AttributeValue object.
     * @param cms the cms_attribute_value
     */
    public Sint32Value(cms_attribute_value cms)
    	throws CalendarException
    {
    	// Only wire tag 3 is accepted, and a mismatch throws code 4. The Java-side type 14 differs
    	// from the wire tag and is set by both constructors.
    	if (cms.type.value != 3) {
        	throw new CalendarException(4, "wrong type");
		}
        mtype = SINT32;
        mvalue = cms.type__sint32_value.data;
    }

    /** 
     * Create a Sint32Value with an integer value.
     * @param value the value to set in the AttributeValue
     */
    public Sint32Value(int value)
    {
        mtype = SINT32;
        mvalue = value;
    }

    /** 
     * Get the signed 32 bit integer value 
     * @return int
     */
    public int getInt()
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
        // Writes tag 3 back, so a value that is read and then written again keeps its wire tag.
        cms.type = new attr_value_type(3);
        cms.type__sint32_value = new int32(mvalue);
        return cms;
    }

    /**
     * Prints a human readable form of the object.  Useful for debugging.
     */
    public void print()
    {
        System.out.println("Sint32:" + mvalue);
    }
	/**
	 * return a copy of this object.
	 * @return a copy of this object.
	 */
	public Object clone() {
		// The value is a primitive int, so a new instance built from it is a full copy.
		return new Sint32Value(mvalue);
	}
}
