/*
 * Holds a calendar entry as 37 attribute slots addressed by attribute-name index, with a change
 * flag per slot that the public setters raise. getCmsAttrsForUpdate and getCmsAttrsForInsert build
 * server attribute arrays for a protocol version. For version 4 and up they first rebuild the
 * recurrence rule string in slot 17. Below 4 they rewrite the repeat times in slot 30 for the
 * call, keep the client value in mrt, and restore it afterwards. Nothing here clears the change
 * flags.
 */
package sunw.jdt.cal.csa;

import java.util.Date;
import java.util.Vector;

import sunw.jdt.cal.cmsd5.cms_attribute;
import sunw.jdt.cal.cmsd5.cms_entry;
import sunw.jdt.cal.util.Debug;

public class Entry {

    Calendar mcal;  // back pointer to calendar
    EntryAttribute[] mattrs;
    /**
     * Stays null until the first setChanged call, which is how update building tells that nothing
     * changed.
     */
    boolean[] changed;
    int mid;		// entry ID
    int mtime;		// modify time
    /**
     * The client's repeat-times value, saved while slot 30 holds the v3 form; null when there is
     * nothing to restore.
     */
    Uint32Value mrt = null;
    String charset = null;		// the charset for this entry

    public Entry() {
	mattrs = new EntryAttribute[37];
    }

    Entry(Calendar cal, cms_entry e) {
	// Server attributes go through setAttribute with update false, so a freshly read entry has no
	// change flags.
	this(EntryAttribute.fromCmsAttrs(e.attrs));
	mid = e.key.id.data;
	mtime = e.key.time.data;
	mcal = cal;

	// The charset comes from slot 35 if present, else from the calendar's locale; if it maps to an
	// encoding, that encoding is set on the StringValue in slot 25, which must then exist.
	if (mattrs[35] != null) {
	    charset = ((StringValue)
	    mattrs[35].getValue()).
		getString();
	} else {
	    charset = mcal.mcalLocale;
	}


	String encoding = null;
	if (charset != null)
	    encoding = LocaleXlateTable.getEncoding(charset, true);
	if (encoding != null)
	    ((StringValue) (mattrs[25]).getValue()).
		setEncoding(encoding);

    }

    Entry(EntryAttribute[] attrs) {

	this();

	if (attrs == null)
	    return;

	for (int i = 0; i < attrs.length; i++) {
	    // Attributes with a negative index are skipped; when two share an index, the later one
	    // wins.
	    setAttribute(attrs[i], false);
	}
    }

    public Entry(Entry e) {
	this();

	// Only the attributes are cloned; the copy starts with no change flags, id, time, calendar or
	// charset.
	for (int i=0; i<e.mattrs.length; i++) {
	    if (e.mattrs[i] != null) {
		this.mattrs[i] = (EntryAttribute)
				e.mattrs[i].clone();
	    }
	}
    }

    protected String getCharset() {
	return charset;
    }

    protected void setCharset(String charset) {
	this.charset = charset;
    }

    public EntryAttribute getAttribute(String name) {
	int index;

	if ((index = EntryAttributeNames.getIndex(name)) >= 0)
	    return mattrs[index];
	else {
	    System.out.println("can't get index for " + name);
	    return null;
	}
    }

    public EntryAttribute getAttribute(int nameIndex) {

	if (nameIndex >= 0 &&
	    nameIndex < 37)
	    return mattrs[nameIndex];
	else {
	    System.out.println("can't get attribute for index " + nameIndex);
	    return null;
	}

    }

    public AttributeValue getAttributeValue(String name) {
	EntryAttribute e;

	if ( (e = getAttribute(name)) != null)
	    return e.getValue();

	// no such attribute
	return null;

    }

    public AttributeValue getAttributeValue(int nameIndex) {
	EntryAttribute e;

	if ( (e = getAttribute(nameIndex)) != null)
	    return e.getValue();

	return null;
    }

    EntryAttribute setAttribute(EntryAttribute attr, boolean update) {
	int nameIndex;

	// A negative index stores nothing and returns null; otherwise the previous attribute is
	// returned, which may be null. The index must be below 37.
	if ((nameIndex = attr.getIndex()) >= 0) {
	    if (update)
		setChanged(nameIndex);
	    EntryAttribute old = mattrs[nameIndex];
	    mattrs[nameIndex] = attr;

	    return old;
	}
	else
	    return null;

    }

    public EntryAttribute setAttribute(EntryAttribute attr) {
	return setAttribute(attr, true);
    }

    public AttributeValue setAttributeValue(int nameIndex,
					    AttributeValue value) 
    throws CalendarException {
	    
	AttributeValue old = null;

	if (nameIndex >= 0 &&
	    nameIndex < 37) {
	    // The slot is flagged before storing; an empty slot gets a new EntryAttribute and the
	    // method returns null, as it does for an out-of-range index.
	    setChanged(nameIndex);
	    if (mattrs[nameIndex] == null) {
		mattrs[nameIndex] = new EntryAttribute(nameIndex, value);
	    } else {
		old = mattrs[nameIndex].setValue(value);
	    }
	}

	return old;
    }

    public void print() {
	System.out.println("Entry information:");

	for (int i = 0; i< mattrs.length; i++) {
	    if (mattrs[i] != null) {
		System.out.println("index " + i + ":");
		mattrs[i].print();
	    }
	}
    }

    // create an array of cms_attributes of attributes which
    // were "changed" by the client
    // return null if no attributes changed
    synchronized cms_attribute[] getCmsAttrsForUpdate(int version, Scope scope)
    throws CalendarException {

	if (changed == null)
	    return null;

	// The version rewrites run before the loop because they can raise flags the loop reads, such
	// as slot 17.
	if (version >= 4) {
	    fixAttrsForV4();
	} else {
	    fixAttrsForV3();
	}

	Vector va = new Vector(10);
	for (int i = 0; i < mattrs.length; i++) {
	    boolean update;
	    if (version >= 4) {
		update = EntryAttributeNames.v4update[i];
	    } else {
		update = EntryAttributeNames.v3update[i];
	    }

	    if (changed[i] && update) {

		va.addElement(mattrs[i].toCmsAttribute());
	    }
	}

	// Below version 4, slot 22 is sent even when unchanged, so it must be present.
	if (version < 4) {
	    // for v3, always send the start date
	    va.addElement(mattrs[22].toCmsAttribute());

	    // and attribute 7 when present
	    if (mattrs[7] != null) {
		va.addElement(mattrs[7].toCmsAttribute());
	    }

	    // no recurrence attribute changed: send recurrence type 0
	    if (scope.mvalue == 1 &&
		changed[29] == false &&
		changed[30] == false &&
		changed[31] == false &&
		changed[32] == false) {
		va.addElement((new EntryAttribute(29,
			new Sint32Value(0))).toCmsAttribute());
	    }
	}

	// The attributes are already built with the v3 form, so restoring now keeps the caller's value
	// in the entry; with mrt null this does nothing.
	unfixV3RepeatTimes();

	int size = va.size();
	if (size > 0) {
	    cms_attribute[] cms = new cms_attribute[size];
	    va.copyInto(cms);
	    return cms;
	} else {
	    if (Debug.on)
		System.out.println("no attrs changed");

	    return null;
	}
    }


    /**
     * Slot 17 exists after setRecurrenceRule unless the type is one-time and no rule was ever set.
     */
    void fixAttrsForV4()
    throws CalendarException {
	// if rt, rit, rw is set, fix rr attribute

	if (changed[29] == true || // recurrence type
	    changed[30] == true ||
	    changed[31] == true ||
	    changed[32] == true) {

	    setRecurrenceRule();
	    if (mattrs[17] != null) {
		setChanged(17);
	    }
	}
    }


    void fixAttrsForV3()
    throws CalendarException {

	// v3 doesn't have wsd, so fix startdate when calendar start date changed
	if (changed[22]) {
	    changed[7] = true;
	}
	// convert repeatTimes. Fix repeat times
	if (changed[30] == true || changed[31] == true) {
	    fixV3RepeatTimes();
	}

    }

    /**
     * A count of zero is sent as 999999999. For the every-N types the count is multiplied by the
     * interval in slot 31, so every 2 weeks for 5 times sends 10.
     */
    void fixV3RepeatTimes()
    throws CalendarException {

	if (mattrs[30] == null)
	    // no recurrence times
	    return;

	Uint32Value rt = (Uint32Value) mattrs[30].getValue();
	if (rt.getLong() == 0) {
	    mrt = rt;
	    mattrs[30].setValue(new Uint32Value(999999999L));
	} else {
	    int type = ((Sint32Value)mattrs[29].getValue()).getInt();
	    if (type != RepeatType.EVERY_NDAYS && type != RepeatType.EVERY_NWEEKS && type != RepeatType.EVERY_NMONTHS) {
		mrt = null;
		return;
	    }

	    mrt = rt;
	    int interval = (int)
			((Uint32Value)mattrs[31].getValue()).getLong();
	    int vcount = (int) rt.getLong();
	    mattrs[30].setValue(new Uint32Value(interval * vcount));

	}
    }

    void unfixV3RepeatTimes()
    throws CalendarException {

	if (mrt != null) {
	    mattrs[30].setValue(mrt);
	    mrt = null;
	}
    }

    // create an array of cms_attribute of attributes which were new at
    // "special entry creation time"
    // return null if no attrs present

    cms_attribute[] getCmsAttrsForInsert(int version)
    throws CalendarException {

	// Insert rebuilds the recurrence whether or not anything changed, so for version 4 and up slot
	// 29 must be present.
	if (version >= 4) {
	    setRecurrenceRule();
	} else {
	    fixV3RepeatTimes();
	}

	Vector va = new Vector(10);
	for (int i = 0; i < mattrs.length; i++) {
	    boolean insert;
	    if (version >= 4) {
		insert = EntryAttributeNames.v4new[i];
	    } else {
		insert = EntryAttributeNames.v3new[i];
	    }

	    if (insert && mattrs[i] != null) {
		va.addElement(mattrs[i].toCmsAttribute());
	    }
	}

	unfixV3RepeatTimes();

	int size = va.size();
	if (size > 0) {
	    cms_attribute[] cms = new cms_attribute[size];
	    va.copyInto(cms);
	    return cms;
	} else {
	    if (Debug.on)
		System.out.println("getCmsAttrsForInsert: no attrs");

	    return null;
	}

    }

    // take rt, rit, rw and turn them into a recurrence rule

    private void setRecurrenceRule()
    throws CalendarException {

	// For one-time entries no rule is built and slot 30 is not read.
	int type = ((Sint32Value)mattrs[29].getValue()).getInt();
	if (type == RepeatType.ONE_TIME) {
	    // no recurrence, set RR to null
	    if (mattrs[17] != null)
		mattrs[17].setValue(null);
	    return;
	}

	int times = (int)
		((Uint32Value)mattrs[30].getValue()).getLong();

	StringBuffer sb = new StringBuffer(20);

	switch(type) {

	    case RepeatType.DAILY: // sun daily
		sb.append("D1");
		break;
	    case RepeatType.WEEKLY: // sun weekly
		sb.append("W1");
		break;
	    case RepeatType.BIWEEKLY: // sun bi-weekly
		sb.append("W2");
		break;
	    case RepeatType.MONTHLY_BY_WEEKDAY:	// sun week month
		java.util.Calendar cal =
				    java.util.Calendar.getInstance();
		// The start date's weekday is added only when slot 32 holds -1; for a start on a Tuesday
		// this gives "MP1 1- TU".
		Date sdate = ((DateTimeValue)
		    mattrs[22].getValue()).getDate();
		cal.setTime(sdate);
		sb.append("MP1");
		if (mattrs[32] != null && ((Sint32Value)
		    mattrs[32].getValue()).getInt() == -1)
		    sb.append(" 1- " + getWeekDay(cal));
		break;

	    case RepeatType.MONTHLY_BY_DATE:	// sun month month
		sb.append("MD1");
		break;

	    case RepeatType.YEARLY: // sun week year
		sb.append("YM1");
		break;

	    case RepeatType.EVERY_NDAYS: // cal daily
		sb.append("D");
		break;
	    case RepeatType.EVERY_NWEEKS: // cal weekly
		sb.append("W");
		break;
	    case RepeatType.EVERY_NMONTHS:	//cal month
		sb.append("MD");
		break;
	    case RepeatType.MON_THRU_FRI: //cal weekdays
		sb.append("W1 MO TU WE TH FR");
		break;
	    case RepeatType.MON_WED_FRI: //cal MWF
		sb.append("W1 MO WE FR");
		break;
	    case RepeatType.TUE_THUR: //cal TuTh
		sb.append("W1 TU TH");
		break;
	    default:
		throw new CalendarException
		    (23,
		    "repeat type not support");
	}
	// The interval follows the letter directly, so every 3 days for 4 times gives "D3 #4".
	if (type == RepeatType.EVERY_NDAYS || type == RepeatType.EVERY_NWEEKS || type == RepeatType.EVERY_NMONTHS)
	sb.append(((Uint32Value)mattrs[31].getValue()).getLong());

	sb.append(" #");
	sb.append(times);

	EntryAttribute endAttr = mattrs[33];
	if (endAttr != null) {
	    Date enddate =
		((DateTimeValue)endAttr.getValue()).getDate();
	    // An end date with time 0 counts as no end date.
	    if (enddate.getTime() != 0) {

		sb.append(" ");
		sb.append(Iso8601.toIsoDate(enddate));
	    }
	}

	if (Debug.on)
	    System.out.println(sb.toString());

	// Slot 17 gets a new attribute but is not flagged here; fixAttrsForV4 flags it for updates.
	mattrs[17] = new EntryAttribute
		(17, new StringValue(sb.toString()));

    }

    private String getWeekDay(java.util.Calendar cal) {
	switch(cal.get(java.util.Calendar.DAY_OF_WEEK)) {
	    case java.util.Calendar.SUNDAY:
		return "SU";
	    case java.util.Calendar.MONDAY:
		return "MO";
	    case java.util.Calendar.TUESDAY:
		return "TU";
	    case java.util.Calendar.WEDNESDAY:
		return "WE";
	    case java.util.Calendar.THURSDAY:
		return "TH";
	    case java.util.Calendar.FRIDAY:
		return "FR";
	    case java.util.Calendar.SATURDAY:
		return "SA";
	}

	return null;
    }


    synchronized void setChanged(int index) {
	if (changed == null) {
	    // The flags are sized to the slot count, 37, on first use.
	    changed = new boolean[mattrs.length];
	}
	changed[index] = true;

	if (Debug.on)
	    System.out.println("Entry.setChanged() called for index " + index);
    }

}
