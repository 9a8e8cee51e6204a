package sunw.jdt.cal.csa;

import sunw.jdt.cal.cmsd5.attr_value_type;
import sunw.jdt.cal.cmsd5.cms_attribute_value;
import sunw.jdt.cal.cmsd5.cms_opaque_data;

public class OpaqueDataValue extends AttributeValue 
{
    OpaqueData mvalue;

    /** 
    *  AttributeValue construtor. This should not be user invoked 
    *
    *  @param cms data contains the opaque data value information
    */
    public OpaqueDataValue(cms_attribute_value cms)
	throws CalendarException
    {
	// Wire type 14 pairs with local type 25. toCmsValue writes the same pair back.
	if (cms.type.value != 14) {
	    throw new CalendarException(4,
					"wrong type");
	}

	mtype = OPAQUE_DATA;
	mvalue = new OpaqueData(cms.type__opaque_data_value.data);
    }
    
    /**
    *  Constructor of an OpaqueDataValue
    *
    *  @param value OpaqueData value for this attribute
    */
    public OpaqueDataValue(OpaqueData value) 
    {
	mtype = OPAQUE_DATA;
	// Keeps the given OpaqueData by reference and does not check it for null.
	mvalue = value;
    }
    
    /**
    *  Return the OpaqueData for this OpaqueDataValue
    *
    *  @return The OpaqueData for this OpaqueDataValue
    */
    public OpaqueData getOpaqueData() {
	return mvalue;
    }
    
    @Override
    public cms_attribute_value toCmsValue() {
	cms_attribute_value cms = new cms_attribute_value();
	cms.type = new attr_value_type(14);
	cms.type__opaque_data_value = new cms_opaque_data();
	// This is the internal array, not a copy, so changes to the returned cms data reach this
	// value.
	cms.type__opaque_data_value.data = mvalue.mbytes;
	return cms;
    }

    /** 
    * Print this opaque data to stdout. 
    */
    @Override
    public void print() {
	System.out.print("Opaque:");
	mvalue.print();
    }

    @Override
    public Object clone() {
	// Goes through the copying constructor, so the clone never shares the byte array.
	return new OpaqueDataValue(
				new OpaqueData(mvalue.mbytes));
    }
}
