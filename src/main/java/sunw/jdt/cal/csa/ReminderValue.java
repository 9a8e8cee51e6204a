package sunw.jdt.cal.csa;

import sunw.jdt.cal.cmsd5.attr_value_type;
import sunw.jdt.cal.cmsd5.cms_attribute_value;
import sunw.jdt.cal.cmsd5.cms_opaque_data;
import sunw.jdt.cal.cmsd5.cms_reminder;
import sunw.jdt.cal.cmsd5.uint32;
import sunw.jdt.cal.rpc.Buffer;

/**
  * <P>
  * A concrete implementation of the abstract <CODE>AttributeValue</CODE> class.
  * This class deals with reminders (or alarms).
  * </P>
  * @see Attribute
  * @see Todo
  */
public class ReminderValue extends AttributeValue 
{
    /**
     * The value 
     */
    Reminder mvalue;
    /** 
     * Convert an attribute value from the raw form provided by RPC to an AttributeValue object.
     * @param cms the cms_attribute_value
     */
    public ReminderValue(cms_attribute_value cms) throws CalendarException
    {
    	// Only wire values tagged 13 are accepted. Anything else is rejected with code 4 before
    	// any field is read.
    	if (cms.type.value != 13) {
        	throw new CalendarException(4, "wrong type");
		}

        int leadTime = Iso8601.toDuration(cms.type__reminder_value.lead_time.val); 
		int snoozeTime;
		// A missing or empty snooze duration means no snooze and is stored as 0 seconds; it is
		// never passed to Iso8601.toDuration.
		if (cms.type__reminder_value.snooze_time.val != null && cms.type__reminder_value.snooze_time.val.length() > 0) {
            snoozeTime = Iso8601.toDuration(cms.type__reminder_value.snooze_time.val); 
		} else {
			snoozeTime = 0;
		}
        int snoozeCount = (int)cms.type__reminder_value.repeat_count.data; 
		OpaqueData data;
		// Missing or zero-length opaque data becomes null, which toCmsValue turns back into an
		// empty array.
		if (cms.type__reminder_value.reminder_data != null && 
			cms.type__reminder_value.reminder_data.data != null &&
			cms.type__reminder_value.reminder_data.data.length > 0) {
				data = new OpaqueData(cms.type__reminder_value.reminder_data.data);
		} else {
				data = null;
		}
		
		mvalue = new Reminder(leadTime, snoozeTime, snoozeCount, data);

        // The Java-side type 24 differs from the wire tag 13, and both constructors must set the
        // same value.
        mtype = REMINDER;
    }

    /** 
     * Create an AttributeValue object from a Reminder
     * @param value Reminder object to set
     */
    public ReminderValue(Reminder value)
    {
		mtype = REMINDER;
        mvalue = value;
    }

    /** 
     * Get the value 
     * @return the Reminder value object
     */
    public Reminder getReminder()
    {
        return mvalue;
    }
    
    /** 
     * Convert to the wire format
     * @return the cms_attribute_value object
     */
    public cms_attribute_value toCmsValue() 
    {
        cms_reminder r = new cms_reminder();
        r.lead_time = new Buffer(Iso8601.toIsoDuration(mvalue.getLeadTime())); 
        r.snooze_time = new Buffer(Iso8601.toIsoDuration(mvalue.getSnoozeTime()));  
        r.repeat_count = new uint32(mvalue.getSnoozeCount()); 
		// reminder_data is always filled in. A null data is sent as a zero-length array, and the
		// reading constructor maps that back to null.
		r.reminder_data = new cms_opaque_data();
		if (mvalue.getData() != null) {
			r.reminder_data.data = mvalue.getData().getBytes();
		} else {
			r.reminder_data.data = new byte[0];
		}
             
	    cms_attribute_value cms = new cms_attribute_value();
        cms.type = new attr_value_type(13);
        cms.type__reminder_value = r;

        return cms;
    }

    /**
     * Prints a human readable form of the object.  Useful for debugging.
     */
    public void print()
    {
        System.out.print("Reminder:" + "lead=" + mvalue.getLeadTime() + ", snooze=" + 
        mvalue.getSnoozeTime() + ", count=" + mvalue.getSnoozeCount() + ", data=");
		if (mvalue.getData() != null) {
			mvalue.getData().print();
		}
    }

    /**
     * return a copy of this object.
     * @return a copy of this object.
     */
    public Object clone()
    {
        // Goes through Reminder's copy constructor, so the clone does not share the Reminder
        // object.
        return new ReminderValue(new Reminder(mvalue));
    }
}
