package sunw.jdt.cal.csa;

import sunw.jdt.cal.cmsd5.attr_value_type;
import sunw.jdt.cal.cmsd5.cms_attribute_value;
import sunw.jdt.cal.cmsd5.uint32;

/**
  * <P>
  * A concrete implementation of the abstract <CODE>AttributeValue</CODE> class.  
  * This class represents an unsigned 32 bit integer.
  * </P>
  * @see Attribute
  * @see Todo
  */

public class Uint32Value extends AttributeValue
{
    /** The value **/
    long mvalue;

    /** 
     * Convert an attribute value from the raw form provided by RPC to an AttributeValue object.
     * @param cms the cms_attribute_value
     */
    public Uint32Value(cms_attribute_value cms)
    	throws CalendarException
    {
    	// Only wire tag 4 is accepted, and a mismatch throws code 4. The Java-side type is 15 in
    	// both constructors.
    	if (cms.type.value != 4) {
        	throw new CalendarException(4, "wrong type");
		}
        mtype = UINT32;
        // Stored as a long, so values up to 4294967295 stay positive. The public constructor takes
        // any long without a range check.
        mvalue = cms.type__uint32_value.data;
    }

    /** 
     * Create a Uint32Value with an unsigned 32 bit integer value.
     * @param value the value to set in the AttributeValue
     */
    public Uint32Value(long value)
    {
        mtype = UINT32;
        mvalue = value;
    }

    /** 
     * Get the unsigned 32 bit integer value 
     * @return long
     */
    public long getLong()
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
        cms.type = new attr_value_type(4);
        // Writes tag 4 back, so a value that is read and then written again keeps its wire tag.
        cms.type__uint32_value = new uint32(mvalue);
        return cms;
    }

    /**
     * Prints a human readable form of the object.  Useful for debugging.
     */
    public void print()
    {
        System.out.println("Uint32:" + mvalue);
    }
	/**
	 * return a copy of this object.
	 * @return a copy of this object.
	 */
	public Object clone() {
		// A long copies by value, so the new instance is a full copy.
		return new Uint32Value(mvalue);
	}
}
