/*
 * Holds an ordered array of DateTimeValue items and converts between it and the server's linked
 * list of ISO 8601 entries. An empty list is always stored as a null array, so every getter
 * returns null rather than an empty result.
 */
package sunw.jdt.cal.csa;

import java.util.Date;
import java.util.Vector;

import sunw.jdt.cal.cmsd5.attr_value_type;
import sunw.jdt.cal.cmsd5.cms_attribute_value;
import sunw.jdt.cal.cmsd5.cms_date_time_entry;
import sunw.jdt.cal.rpc.Buffer;
import sunw.jdt.cal.util.Debug;

public class DateTimeListValue extends AttributeValue {
    DateTimeValue[] mvalue = null;

    public DateTimeListValue(cms_attribute_value cms)
    throws CalendarException {
	// Only values of type 12 are accepted; any other type is rejected with error code 4 before a
	// field is set.
	if (cms.type.value != 12)
	    throw new CalendarException(4, "wrong type");

	mtype = DATE_TIME_LIST;
	Vector v = new Vector();
	for (cms_date_time_entry entry = cms.type__date_time_list_value;
	     entry != null;
	     entry = entry.next) {
	    // Entries are read in list order and kept as ISO strings; each Date is parsed only when it
	    // is asked for.
	    DateTimeValue item = new DateTimeValue(entry.date_time.val);
	    v.addElement(item);
	}

	if (v.size() > 0) {
	    mvalue = new DateTimeValue[v.size()];
	    v.copyInto(mvalue);
	} else {
	    mvalue = null;
	}
    }

    public DateTimeListValue(DateTimeValue [] value) {
	mtype = DATE_TIME_LIST;
	// an empty list is held as null
	int len = (value == null) ? 0 : value.length;
	if (len > 0) {
	    mvalue = new DateTimeValue[len];
	    System.arraycopy(value, 0, mvalue, 0, len);
	}
    }

    /**
     * An item whose string cannot be parsed gives a null element, because DateTimeValue.getDate
     * returns null on failure.
     */
    public Date[] getDateList() {
	Date[] dates = null;
	if (mvalue != null) {
	    dates = new Date[mvalue.length];
	    for (int i = 0; i< mvalue.length; i++) {
		dates[i] = mvalue[i].getDate();
	    }
	}
	return dates;
    }

    public Vector getDateVector() {
	Vector dates = null;
	if (mvalue != null) {
	    dates = new Vector(mvalue.length);
	    for (int i = 0; i< mvalue.length; i++) {
		dates.addElement(mvalue[i].getDate());
	    }
	}
	return dates;
    }

    public DateTimeValue[] getDateTimeEntries() {
	// Returns the held array itself, so a change the caller makes to it shows in this value.
	return mvalue;
    }

    @Override
    public cms_attribute_value toCmsValue() {
	cms_attribute_value cms = new cms_attribute_value();
	cms.type = new attr_value_type(12);
	if (mvalue == null) {
	    cms.type__date_time_list_value = null;
	} else {
	    // build the linked list; it ends up in reverse order
	    cms_date_time_entry prev = null;
	    cms_date_time_entry entry = null;
	    // With items a, b, c the loop links c to b to a, and the last entry made becomes the head.
	    for (int i = 0; i < mvalue.length; i++) {
		entry = new cms_date_time_entry();
		entry.date_time = new Buffer(mvalue[i].getIso8601());
		entry.next = prev;
		prev = entry;

	    }
	    cms.type__date_time_list_value = entry;
	}
	return cms;
    }

    @Override
    public void print() {
	System.out.print("DateTimeList: ");
	if (mvalue == null) {
	    System.out.println("null");
	} else {
	    for (int i = 0; i < mvalue.length; i++) {
		System.out.print("\n" + mvalue[i].getIso8601());
	    }
	    System.out.println(" ");
	}
    }

    @Override
    public Object clone() {
	try {
	    // The new array copies item references, so the clone shares its DateTimeValue objects; a
	    // null array stays null.
	    return new DateTimeListValue(this.mvalue);
	} catch (Exception e) {
	    Debug.dumpException(e);
	    return null;
	}
    }
}
