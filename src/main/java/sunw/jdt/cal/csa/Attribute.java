/*
 * Attribute pairs a name with an AttributeValue and converts between that pair and the
 * cms_attribute RPC structures. toCmsAttribute carries an attribute out by name alone, while the
 * static toAttributes, toAttribute and toAttributeValue chain builds Attributes from received
 * structures, choosing the value subclass from the wire type code.
 */
package sunw.jdt.cal.csa;

import sunw.jdt.cal.cmsd5.cms_attr_name;
import sunw.jdt.cal.cmsd5.cms_attribute;
import sunw.jdt.cal.cmsd5.cms_attribute_value;
import sunw.jdt.cal.rpc.Buffer;
import sunw.jdt.cal.util.Debug;

public class Attribute implements Cloneable {

    protected String mname;
    protected AttributeValue mvalue;

    public Attribute(String name) {
	mname = name;
    }
    public Attribute(String name, AttributeValue value) {
	mname = name;
	mvalue = value;
    }

    /**
     * Returns the value being replaced so callers can report or restore it.
     */
    public AttributeValue setValue(AttributeValue value)
	throws CalendarException {
	AttributeValue old = mvalue;
	mvalue = value;
	return old;
    }
    public String getName() {
	return mname;
    }
    public AttributeValue getValue() {
	return mvalue;
    }
    
    public cms_attribute toCmsAttribute() {
	cms_attribute cmsAttr = new cms_attribute();
	cmsAttr.name = new cms_attr_name();
	// Only the name is carried, with the number field set to 0; a null value leaves cmsAttr.value
	// unset.
	cmsAttr.name.num = 0;
	cmsAttr.name.name = new Buffer(mname);
	if (mvalue != null) {
	    cmsAttr.value = mvalue.toCmsValue();
	}
	return cmsAttr;
    }
    public void print() {
	System.out.println("name = " + mname);
	if (mvalue == null) {
	    System.out.println("null value");
	} else {
	    mvalue.print();
	}
    }

    /**
     * Deep-copies the value; a null value stays null.
     */
    public Object clone() {
	return new Attribute(mname, mvalue == null ? null : (AttributeValue) mvalue.clone());
    }

    protected static Attribute toAttribute(cms_attribute cms)
        throws CalendarException {
        Attribute attr= new Attribute(cms.name.name.val);
        attr.setValue(toAttributeValue(cms.value));
        return attr;
    }
    public static Attribute[] toAttributes(cms_attribute[] cmsAttrs)
        throws CalendarException
    {
        // Null elements in the input leave null slots in the result, so indices stay aligned with
        // the input.
        if ( cmsAttrs==null) return null;
        Attribute[] attrs = new Attribute[cmsAttrs.length];

        for (int i=0; i< cmsAttrs.length; i++) {
	    if (cmsAttrs[i]!=null) attrs[i]=toAttribute(cmsAttrs[i]);
        }
        return attrs;
    }

    protected static AttributeValue
	toAttributeValue(cms_attribute_value cmsValue)
	throws CalendarException
    {
	if (cmsValue == null) {
	    return null;
	}
        AttributeValue value = null;
        // Each supported wire code maps to one value class whose constructor decodes the
        // structure; an unsupported code yields null, reported only when Debug.on, so the caller
        // gets an attribute with a null value.
        switch(cmsValue.type.value) {
	case 0:
            value=new BooleanValue(cmsValue);
            break;
	case 14:
            value=new OpaqueDataValue(cmsValue);
            break;
	case 7:
            value=new DateTimeValue(cmsValue);
            break;
	case 13:
            value=new ReminderValue(cmsValue);
            break;
	case 5:
            value=new StringValue(cmsValue);
            break;
	case 4:
            value=new Uint32Value(cmsValue);
            break;
	case 6:
            value=new UserValue(cmsValue);
            break;
	case 10:
	    value=new AccessListValue(cmsValue);
            break;
	case 3:
	    value=new Sint32Value(cmsValue);
            break;
	case 12:
	    value=new DateTimeListValue(cmsValue);
	    break;

        default:
	    if (Debug.on) {
		System.out.println(cmsValue.type.value + " not supported yet");
	    }
            break;
        }

        return value;
    }

}
