package sunw.jdt.cal.csa;

import sunw.jdt.cal.cmsd5.cms_attribute;

/**
 * An EntryAttribute represents an attribute of a calendar entry.
 * An array of EntryAttributes is used to pass parameters defining a
 * calendar entry in various methods.
 */
public class EntryAttribute extends Attribute {

    /**
     * Negative means the name has not been matched to an EntryAttributeNames index; checkType
     * resolves it on first use.
     */
    int mindex = -1;
 
    public EntryAttribute(String name) {
        super(name);
    }

    /**
     * create an entry attribute.
     * @param name attribute name.
     * @param value attribute value. Use <i>null</i> to reset the value
     * of an existing entry.
     * @exception CalendarException if the value's type does not match
     * the attribute's type.
     */
    public EntryAttribute(String name, AttributeValue value) throws CalendarException {
	super(name);
	if (value != null)
	    checkType(value.getType());
	mvalue = value;
    }
    
    /**
     * create an entry attribute.
     * @param nameIndex the index into the EntryAttributeNames names enumeration.
     * @param value attribute value. Use <i>null</i> to reset the value
     * of an existing entry.
     * @see EntryAttributeNames
     * @exception CalendarException can be thrown if the name index is
     * not valid or the value's type does not match the attribute's type.
     */
    public EntryAttribute(int nameIndex, AttributeValue value) throws CalendarException {
	super(EntryAttributeNames.getName(nameIndex));
	// An index that has no name is rejected with error code 22.
	if (mname == null)
	    throw new CalendarException(22, "the name index is not valid");
	mindex = nameIndex;
	if (value != null)
	    checkType(value.getType());
	mvalue = value;
    }

    public Object clone() {
	EntryAttribute v = null;
	try {
	    AttributeValue copy = (mvalue == null) ? null : (AttributeValue)mvalue.clone();
	    // Rebuilding through the index constructor keeps the resolved index without looking the
	    // name up again.
	    if (mindex >= 0)
		v = new EntryAttribute(mindex, copy);
	    else
		v = new EntryAttribute(mname, copy);
	}
	catch (Exception e) {}
	return v;
    }

    /**
     * Names with no known index accept a value of any type; only known names are held to their
     * registered type.
     */
    private void checkType(int atype) throws CalendarException {
	if (mindex < 0)
	    mindex = EntryAttributeNames.getIndex(mname);
        if (mindex >= 0)
	    if (EntryAttributeNames.getType(mindex) != atype) {
		throw new CalendarException(4, "wrong attribute type");
	    }
    }
    
    /**
     * set the attribute's value. Use <i>null</i> to reset the value of
     * an existing attribute.
     * @param value the new attribute value.
     * @return the previous value, if any
     * @exception CalendarException if the value's type does not match
     * the attribute's type.
     */
    public AttributeValue setValue(AttributeValue value) throws CalendarException {
	if (value != null) {
	    // A new value must match the type of the current value as well as the name's registered
	    // type. A null value skips both checks and clears the attribute.
	    if (mvalue != null && mvalue.getType() != value.getType()){
		throw new CalendarException(4, "wrong attribute type");
	    }
	    
	    checkType(value.getType());
	}
	AttributeValue old = mvalue;
	mvalue = value;
	return old;
    }

    protected int getIndex() {
	return mindex;
    }
    
    protected EntryAttribute(cms_attribute cms) {
	super(cms.name.name.val);
	mindex = EntryAttributeNames.getIndex(mname);
	try {
	    mvalue = Attribute.toAttributeValue(cms.value);
	}
	catch (CalendarException e) {
	    System.out.print("EntryAttribute(cms_attribute cms): " + e.toString());
	}
    }

    /**
     * A null array yields null; null elements stay null at the same positions.
     */
    public static EntryAttribute[] fromCmsAttrs(cms_attribute[] cmsAttrs) {
	if (cmsAttrs == null)
	    return null;
	EntryAttribute[] attrs = new EntryAttribute[cmsAttrs.length];
	for (int i = 0; i < cmsAttrs.length; i++) {
	    if (cmsAttrs[i] != null)
		attrs[i] = new EntryAttribute(cmsAttrs[i]);
	}
	return attrs;
    }
}
