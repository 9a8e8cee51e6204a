/*
 * Represents one date-time as an ISO 8601 string plus a Date that is filled in lazily. The Date
 * constructors set both; the string and server constructors keep only the string until getDate
 * parses and caches it.
 */
package sunw.jdt.cal.csa;

import java.util.Date;
import java.util.TimeZone;

import sunw.jdt.cal.cmsd5.attr_value_type;
import sunw.jdt.cal.cmsd5.cms_attribute_value;
import sunw.jdt.cal.rpc.Buffer;
import sunw.jdt.cal.util.Debug;

public class DateTimeValue extends AttributeValue {

    String misoString;
    Date mdate = null;

    void fromDate(Date value, TimeZone tz) {
	// Copies the Date so that later changes to the caller's object do not alter this value.
	this.mdate = new Date(value.getTime());
	this.misoString = Iso8601.toIsoDate(value, tz);
    }

    void fromString(String value) throws CalendarException {
	this.misoString = value;
    }

    public DateTimeValue(Date value, TimeZone tz) {
	super();
	mtype = DATE_TIME;
	fromDate(value, tz);
    }

    public DateTimeValue(Date value) {
	this(value, TimeZone.getDefault());
    }

    public DateTimeValue(String string)
    throws CalendarException {
	super();
	mtype = DATE_TIME;
	fromString(string);
    }

    public DateTimeValue(cms_attribute_value cms)
    throws CalendarException {
	// Only type 7 values are accepted; any other type fails with error code 4.
	if (cms.type.value != 7)
	    throw new CalendarException(4, "wrong type");
	mtype = DATE_TIME;
	fromString(cms.type__date_time_value.val);
    }

    public Date getDate() {
	if (mdate == null) {
	    try {
		// On a parse failure mdate stays null, so this call returns null and the next call tries
		// again.
		mdate = Iso8601.toDate(misoString);
	    } catch (Exception e) {
		Debug.dumpException(e);
		return null;
	    }
	}

	// keep attr value immutable
	return new Date(mdate.getTime());
    }

    @Override
    public cms_attribute_value toCmsValue() {
	cms_attribute_value cms = new cms_attribute_value();
	cms.type = new attr_value_type(7);
	cms.type__date_time_value = new Buffer(misoString);
	return cms;
    }

    public String getIso8601() {
	return misoString;
    }

    @Override
    public void print() {
	System.out.println("Date(" + misoString + "): " + mdate);
    }

    @Override
    public Object clone() {

	try {
	    // The clone is built from the string alone, so it parses its own Date on first use.
	    return new DateTimeValue(this.misoString);
	} catch (Exception e) {
	    Debug.dumpException(e);
	    return null;
	}
    }

}
