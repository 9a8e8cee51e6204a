package sunw.jdt.cal.csa;

import java.io.UnsupportedEncodingException;

import sunw.jdt.cal.cmsd5.ByteArray;
import sunw.jdt.cal.cmsd5.attr_value_type;
import sunw.jdt.cal.cmsd5.cms_attribute_value;

/**
  * <P>
  * A concrete implementation of the abstract <CODE>AttributeValue</CODE> class.
  * This class represents byte arrays that will be converted to Strings in Java.
  * </P>
  * @see Attribute
  * @see Todo
  */
public class StringValue extends AttributeValue
{
    /** The value **/
    byte[] buf = null;
	/**
	 * While encoding is null, ISO-8859-1 is used in both directions, so each byte maps to exactly
	 * one char and back.
	 */
	String encoding = null;
	String string = null;

    /** 
     * Convert an attribute value from the raw form provided by RPC to an AttributeValue object.
     * @param cms the cms_attribute_value
     */
    StringValue(cms_attribute_value cms)
    throws CalendarException
    {
    	if (cms.type.value != 5) {
        	throw new CalendarException(4, "wrong type");
		}
        mtype = STRING;
        buf = cms.type__bytearray_value.val;
    }

    /** 
     * Create a AttributeValue of type String.
     * @param value the String value
     */
    public StringValue(String value)
    {
        mtype = STRING;
        string = value;
    }
    
    /** 
     * Get the value as a String, decoding the byte array on first use.
     * @return the String
     */
    public String getString()
    {
		// The string is decoded on first use and then cached. A value read from the wire holds
		// only buf until this call, and an encoding set afterwards no longer changes the cached
		// string.
		if (string == null) {
			try {

				if (encoding == null) {

					string = new String(buf, "ISO-8859-1");

				} else {

					// An encoding that fails to decode falls back to ISO-8859-1 instead of
					// throwing to the caller.
					try {

						string = new String(buf, encoding);

					} catch (Exception e)  {

						string = new String(buf, "ISO-8859-1");

					}
				}

			} catch (UnsupportedEncodingException e) {

				// Reached only if ISO-8859-1 itself is unsupported; the platform default charset
				// is then used.
				string = new String(buf);
				System.err.println("UnsupportedEncodingException thrown: " + e.toString());
			}
		}

        return string;
    }
    
    /** 
     * Convert to the wire format
     * @return the cms_attribute_value object
     */
    public cms_attribute_value toCmsValue()
    {
		// values read from the wire only hold bytes until decoded
		if (string == null) {
			getString();
		}

		if (encoding == null) {

			try {

				// buf is rebuilt from string on every call, so the current encoding applies here
				// even if the string was decoded with another one.
				buf = string.getBytes("ISO-8859-1");

			} catch (UnsupportedEncodingException e) {

				buf = string.getBytes();
				System.err.println("UnsupportedEncodingException thrown:" + e.toString());
			}

		} else {

			try {

				buf = string.getBytes(encoding);

			} catch (Exception e)  {

				try {

					buf = string.getBytes("ISO-8859-1");

				} catch (UnsupportedEncodingException f) {

					buf = string.getBytes();
					System.err.println("UnsupportedEncodingException thrown:" + f.toString());
				}
			}
		}
  
        cms_attribute_value cms = new cms_attribute_value();
        cms.type = new attr_value_type(5);
        cms.type__bytearray_value = new ByteArray(buf);
        return cms;
    }

    /**
     * Prints a human readable form of the object.  Useful for debugging.
     */
    public void print()
    {
        System.out.println("String:" + getString());
    }

	/**
	 * Set the encoding used to convert byte arrays to strings and back.
	 */
	public void setEncoding(String encoding)
	{
		this.encoding = encoding;
	}

	/**
	 * return a copy of this object.
	 * @return a copy of this object.
	 */
	public Object clone() {
		// buf is carried over, and the same array is shared, so a clone of a wire value that was
		// never decoded still has its bytes.
		StringValue v = new StringValue(string);
		v.buf = buf;
		v.encoding = encoding;
		return v;
	}
}
