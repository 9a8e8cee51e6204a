/*
 * Appointment wraps a CSA Entry, keeping the entry's numbered attributes as the stored form of an
 * appointment while caching the start date, end date and repetition rule in fields. Instances are
 * either built fresh with a default attribute set by the public constructors or adopted from
 * back-end entries through the package constructor and toAppointments, which decode repeat type,
 * count, interval and last-week flag into a Repeat. Getters read attributes by number and most
 * setters replace them through setAttributeValue, handing back what that call returns. Repeat
 * changes stay only in mrepeat until prepareForInsert or prepareForUpdate runs prepareYourself,
 * which writes them into the entry, so one of those has to run before the entry is sent.
 */
package sunw.jdt.cal.csa;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

public class Appointment implements X_sun_ae_file_const {

    /**
     * Backing entry; the no-argument constructor leaves it null, a case only setExceptionDates,
     * setCharset, getCharset, getExceptionDates and getModificationDate check for, while the other
     * accessors dereference it directly.
     */
    Entry mentry;
    Repeat mrepeat;
    Date mstart; // start date with time information
    /**
     * Copy of the end date kept beside attribute 7, so setStartDate's order check and
     * to_X_sun_ae_file_string need not read the entry; null means no end date.
     */
    Date mend;
    /**
     * Set only by setRepeat; while false, prepareYourself leaves the entry's repeat attributes
     * untouched and clone keeps the Repeat decoded from the copied entry.
     */
    boolean mrepeatChanged;
    /**
     * Consulted by prepareForInsert only when the entry carries no charset.
     */
    Locale _locale;


    /**
     * Leaves mentry null, which is the state setExceptionDates detects and rejects.
     */
    Appointment() {
	mend = null;
	mrepeatChanged = false;
	_locale = null;
	mentry = null;
    }

    public Appointment(Date start) throws CalendarException {
	this(start, null);
    }

    /**
     * Builds a new entry with fixed defaults: the start under attribute 22 that getStartDate
     * reads, a 0 classification under attribute 2, an empty summary, show-time 1, and a Sint32 0
     * under attribute 29, the attribute the entry constructor reads as the repeat type.
     */
    public Appointment(Date start, Date end) throws CalendarException {
	mend = null;
	mrepeatChanged = false;
	_locale = null;
	// A null start is rejected before any entry exists, after the stack is dumped for diagnosis.
	if (start == null) {
	    System.out.println("Appointment() - null start date!");
	    Thread.dumpStack();
	    throw new CalendarException
		(19,
		 "start date cannot take null value");
	}

	mentry = new Entry();
	mentry.setAttribute(new EntryAttribute
			    (27,
			     new Uint32Value(0)));
	mentry.setAttribute(new EntryAttribute
			    (24,
			     new StringValue
			     ("-//XAPIA/CSA/SUBTYPE//NONSGML "+
			     "Subtype Appointment//EN")));
	mentry.setAttribute(new EntryAttribute
			    (22,
			     new DateTimeValue(start)));
	mentry.setAttribute(new EntryAttribute
			    (2,
			     new Uint32Value(0)));
	// default summary to ""
	mentry.setAttribute(new EntryAttribute
			    (25,
			     new StringValue("")));
	// Show-time starts at 1, so getShowTime is true and the order checks in setStartDate and
	// setEndDate apply from the outset.
	mentry.setAttribute(new EntryAttribute
			    (28,
			     new Sint32Value(1)));
	mentry.setAttribute(new EntryAttribute
			    (29,
			     new Sint32Value(0)));
	mrepeat = new Repeat();
	// mstart is a separate Date, so later changes to the caller's object do not move it; the
	// setters update it in place.
	mstart = new Date(start.getTime());
	// The end goes through setEndDate so it is checked against mstart, which is why mstart is
	// assigned first; an end before the start throws here.
	if (end != null) {
	    setEndDate(end);
	}

    }

    // convert a CSA entry to an Appointment
    Appointment(Entry entry) {
	mend = null;
	mrepeatChanged = false;
	_locale = null;
	// The entry is assigned, not copied, so changes made through this appointment act on the
	// caller's Entry object.
	mentry = entry;
	// Attribute 22 has to be present and hold a DateTimeValue, otherwise the cast or dereference
	// throws out of the constructor.
	mstart = getStartDate();

	// setup mend
	EntryAttribute endAttr = mentry.getAttribute(7);
	if (endAttr != null) {
	    mend = ((DateTimeValue)endAttr.getValue()).getDate();
	}
	
	// Repeat type comes from attribute 29; a one-time type skips all count and interval decoding.
	int type = ((Sint32Value)
			  mentry.getAttribute
			  (29).
			  getValue()).getInt();
        if (type == RepeatType.ONE_TIME) {
            mrepeat = new Repeat();
            return;
        }
	// there must be a number either for repeat_number or repeat_for
	AttributeValue numValue = mentry.getAttributeValue(13);
	AttributeValue timesValue = null;
	// Attribute 30 is read when attribute 13 is absent or the type lies in the
	// MON_THRU_FRI..TUE_THUR range, and a present attribute 30 wins; for example a type in that
	// range with both present uses 30, while a type outside it with 13 present never reads 30.
	if (numValue == null ||
	    (type >= RepeatType.MON_THRU_FRI && type<=RepeatType.TUE_THUR)) {
	    timesValue = mentry.getAttributeValue(30);
	}

	int times;
	if (timesValue != null) {
	    // The count is stored as an unsigned 32-bit value read as a long and narrowed to int, so
	    // values above Integer.MAX_VALUE wrap to negative.
	    times = (int) ((Uint32Value)timesValue).getLong();
	} else {
	    times = (int) ((Uint32Value)numValue).getLong();
	}

	// If Repeat rejects the values, the error is only printed, the appointment is taken as one
	// time, and construction still completes.
	try {
	    mrepeat = new Repeat(type, times);
	    // get SUN INTERNAL interval info
	    numValue = mentry.getAttributeValue
		("-//CDE_XAPIA_PRIVATE/CSA/ENTRYATTR//NONSGML Repeat Interval//EN");
	    // The interval is optional; without it the Repeat keeps the frequency its constructor set.
	    if (numValue != null) {
		mrepeat.setFrequency((int)((Uint32Value)numValue).getLong());
	    }
	    // setup mlastWeek if necessary
	    if (type == RepeatType.MONTHLY_BY_WEEKDAY) {
		StringValue rr = (StringValue)mentry.getAttributeValue
		    (17);
		if (rr != null) {
		    String rrString = rr.getString();
		    // The last-week flag is set whenever the rule string contains "1-" anywhere in it.
		    if (rrString != null && rrString.indexOf("1-") != -1) {
			mrepeat.setLastWeek(true);
		    }
		}
	    }
	} catch (CalendarException e) {
	    System.out.println(e.toString());
	    System.out.println("invalid repeat info from back end");
	    mrepeat = new Repeat();
	}
    }

    /**
     * Each date becomes a DateTimeValue in one list attribute; an empty array leaves any existing
     * list untouched rather than clearing it.
     */
    public void setExceptionDates(Date[] exceptionDates)
        throws CalendarException {
        if (mentry == null) {
            System.out.println("Appointment() - no appointment was created");
            Thread.dumpStack();
            throw new CalendarException(29,
                "An instance of appointment has to be created first");
        }

        // A null array throws NullPointerException here.
        int ndate = exceptionDates.length;
        if (ndate > 0) {
            DateTimeValue[] dateTimeVals = new DateTimeValue[ndate];
            for (int i=0; i< ndate; i++) {
               dateTimeVals[i]= new DateTimeValue(exceptionDates[i]);
            }
            mentry.setAttribute(new EntryAttribute
                    (8,
                     new DateTimeListValue(dateTimeVals)));
        }

    }

    // used for i18n
    public void setCharset(String charset) {
	if (mentry != null) {
	    mentry.setCharset(charset);
	}
    }

    public String getCharset() {
	if (mentry != null) {
	    return mentry.getCharset();
	}
	return null;
    }

    public Date getStartDate() {
	return ((DateTimeValue)
		mentry.getAttribute(22).
		getValue()).getDate();
    }

    public Date getEndDate() {

        EntryAttribute attr;
        AttributeValue value;

        attr = mentry.getAttribute(7);
        if (attr != null && (value=attr.getValue()) != null) {
            return ((DateTimeValue)value).getDate();
        }

        return null;
    }

    /**
     * Attribute 1 takes precedence over 15; setReminder writes the same reminder into both.
     */
    public Reminder getReminder() {

        EntryAttribute attr;
        AttributeValue value;

        attr = mentry.getAttribute(1);
        if (attr != null && (value=attr.getValue()) != null) {
            return ((ReminderValue)value).getReminder();
        }

        attr = mentry.getAttribute(15);
        if (attr != null && (value=attr.getValue()) != null) {
            return ((ReminderValue)value).getReminder();
        }

        return null;
    }

    /**
     * A value the Classification constructor rejects falls back to its default instead of
     * propagating the exception.
     */
    public Classification getClassification() {
	long value = ((Uint32Value)
	    mentry.getAttribute(2).
		getValue()).getLong();
	
	try {
	    return new Classification((int)value);
	} catch (CalendarException e) {
	    System.out.println(e.toString());
	    return new Classification();
	}
    }
    
    
    public String getOrganizer() {

        EntryAttribute attr;
        AttributeValue value;

        attr = mentry.getAttribute(14);
        if (attr != null && (value=attr.getValue()) != null) {
            return ((UserValue)value).getString();
        }
        return null;
    }



    /**
     * The opaque bytes are decoded as ISO-8859-1 so each byte is one char, and the text before the
     * first ':' is parsed as the number; bytes "42:xyz" give 42. Without a ':' the substring call
     * throws, and a missing attribute gives 0.
     */
    public int getIdentifier() {

        EntryAttribute attr;
        AttributeValue value;

        attr = mentry.getAttribute(19);
        if (attr != null && (value=attr.getValue()) != null) {
            byte[] bytes ;
            bytes = ((OpaqueDataValue) attr.getValue())
	             .getOpaqueData().mbytes;
            String str;
            try {
               str = new String (bytes, "ISO-8859-1");
	    } catch (UnsupportedEncodingException e) {
	       str = new String(bytes);
	       System.err.println("UnsupportedEncodingException thrown: " +
                               e.toString());
	    }
            int index = str.indexOf(":");
            return Integer.parseInt(str.substring(0, index));
        }
        return 0;
    }


    public String getSummary() {
	return ((StringValue)
		mentry.getAttribute(25).
		getValue()).getString();
    }

    /**
     * Any nonzero value counts as true.
     */
    public boolean getShowTime() {
	int value = ((Sint32Value)
			   mentry.getAttribute
			   (28).
			   getValue()).getInt();
	return value != 0;
    }

    public String getMailId() {

        EntryAttribute attr;
        AttributeValue value;

        attr = mentry.getAttribute(36);
        if (attr != null && (value=attr.getValue()) != null) {
            return ((StringValue)value).getString();
        }
        return null;
    }

    public Date getDateCreated() {

        EntryAttribute attr;
        AttributeValue value;

        attr = mentry.getAttribute(4);
        if (attr != null && (value=attr.getValue()) != null) {
            return ((DateTimeValue)value).getDate();
        }
        return null;
    }

    public Repeat getRepeat() {
	return mrepeat;
    }

    /**
     * Returns null, not an empty Vector, when there is no entry or no exception list.
     */
    public Vector getExceptionDates() {
        Vector dates = null;

	if (mentry != null) {
	    EntryAttribute attr;
	    AttributeValue value;

	    attr = mentry.getAttribute(8);
	    if (attr != null && (value=attr.getValue()) != null) {
		dates = ((DateTimeListValue)value).getDateVector();
	    }
        }
        return dates;
    }

    public Date getModificationDate() {

	if (mentry != null) {
	    EntryAttribute attr;
            AttributeValue value;

	    attr = mentry.getAttribute(11);
	    if (attr != null && (value=attr.getValue()) != null) {
	        return ((DateTimeValue)value).getDate();
	    }
        }
	return null;
    }

    /**
     * Validates the new pair against each other regardless of show-time, so an appointment can be
     * moved past its old end, which setStartDate alone could reject; a null end removes the end
     * attribute and clears mend.
     */
    public void setStartAndEndDate(Date start, Date end)
	throws CalendarException {
	if (start == null) {
	    throw new CalendarException
		(19,
		 "start date cannot take null value");
	}
	if (end != null && end.before(start)) {
	    throw new CalendarException(19,
					"Invalid End date.");
	}
	mentry.setAttributeValue
	    (22, new DateTimeValue(start));
	mstart.setTime(start.getTime());
	mentry.setAttributeValue
	    (7, end!=null?new DateTimeValue(end):null);
	if (end != null) {
	    mend = new Date(end.getTime());
	} else {
	    mend = null;
	}
    }

    /**
     * The start is checked against the cached end only while show-time is on; the result is the
     * value setAttributeValue hands back, read as a date.
     */
    public Date setStartDate(Date date) throws CalendarException {
	if (date == null) {
	    throw new CalendarException
		(19,
		 "start date cannot take null value");
	}
	if (getShowTime() && mend!=null && date.after(mend)) {
	    throw new CalendarException(19,
					"Invalid Start date.");
	}
	AttributeValue value = mentry.setAttributeValue
	    (22, new DateTimeValue(date));

	mstart.setTime(date.getTime());
	return ((DateTimeValue)value).getDate();
    }

    /**
     * A null date clears both attribute 7 and mend; a non-null date is checked against mstart only
     * while show-time is on.
     */
    public Date setEndDate(Date date) throws CalendarException {
	if (getShowTime() && date != null && date.before(mstart)) {
	    throw new CalendarException(19,
					"Invalid End date.");
	}

	AttributeValue value = mentry.setAttributeValue
	    (7,
	     date!=null?new DateTimeValue(date):null);
	if (date != null) {
	    mend = new Date(date.getTime());
	} else {
	    mend = null;
	}
	if (value != null) {
	    return ((DateTimeValue)value).getDate();
	}
	return null;
    }
    
    /**
     * The same reminder is written to attributes 1 and 15 (null removes both); the result comes
     * from attribute 1's write, falling back to attribute 15's when that is null.
     */
    public Reminder setReminder(Reminder reminder) throws CalendarException{


	AttributeValue old = mentry.setAttributeValue
       	    (1,
       	    (reminder!=null ?(new ReminderValue(reminder)):null));
    	AttributeValue value = mentry.setAttributeValue
            (15,
       	     (reminder!=null ? (new ReminderValue(reminder)):null));
	if(old == null) {
	    old =value;
	}
	if (old != null) {
	    return ((ReminderValue)old).getReminder();
        }
        return null;
    }

    public  Classification setClassification(Classification c )
	throws CalendarException{
	if (c == null) {
	    throw new CalendarException
		(19,
		 "classification cannot take null value");
	}
        AttributeValue value = mentry.setAttributeValue
            (2, new Uint32Value(c.getValue()));

	try {
	    return new Classification((int)((Uint32Value)value).getLong());
	} catch (CalendarException e) {
	    return new Classification();
	}
    }
    
    public String setSummary(String s) throws CalendarException {
	return setSummary(s, null);
    }
    
    /**
     * A null summary is stored as an empty string; when no charset is given the entry's charset is
     * used, and the mapped encoding is set on the same StringValue object that was passed to
     * setAttributeValue.
     */
    public String setSummary(String s, String charset) throws CalendarException {
        if (s == null) {
            s = "";
        }

	StringValue summary = new StringValue(s);
        StringValue oldValue = (StringValue) mentry.setAttributeValue
            (25, summary);
	if (charset == null) {
	    charset = getCharset();
	}
	if (charset != null) {
	    String encoding = LocaleXlateTable.getEncoding(charset, true);
	    summary.setEncoding(encoding);
	}
        return oldValue.getString();
    }

    public boolean setShowTime(boolean s) throws CalendarException {
        Sint32Value sv = new Sint32Value((s == true) ? 1:0);
        int v = ((Sint32Value)
            mentry.setAttributeValue(28,
                                     sv)).getInt();
        return v != 0;
    }

    public String setMailId(String mailId) throws CalendarException {
        AttributeValue value = mentry.setAttributeValue
            (36,
             (mailId != null ? (new StringValue(mailId)) : null));
        if (value != null) {
            return ((StringValue)value).getString();
        }
        return null;
    }

    /**
     * Only replaces mrepeat and raises the flag; the entry itself is unchanged until
     * prepareYourself runs.
     */
    public Repeat setRepeat(Repeat r) throws CalendarException {
        if (r == null) {
            throw new CalendarException
                (19,
                 "repeat information cannot take null value");
        }
        mrepeatChanged = true;
	Repeat old = mrepeat;
	mrepeat = r;
        return old;
    }
    
    public void print() {
	mentry.print();
    }

    /**
     * The entry is copied and its Repeat decoded afresh; a pending setRepeat is carried over
     * explicitly because the copied entry still holds the earlier repeat attributes, and calling
     * setRepeat also marks the copy so its own prepare step writes them.
     */
    public Object clone() {
	Appointment appt = new Appointment(new Entry(mentry));
	if (mrepeatChanged) {
	    try {
		appt.setRepeat(new Repeat(mrepeat));
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
	return appt;
    }

    /**
     * Builds a tab-indented text block: month/day/year (Calendar.MONTH is zero-based, hence the
     * +1), start and end times only when show-time is on, the repeat type and count with 0 shown
     * as "forever", and the summary with continuation lines indented.
     */
    public String to_X_sun_ae_file_string() {
        Calendar cal = Calendar.getInstance();

        StringBuffer buf = new StringBuffer("\n\n\t** Calendar Appointment **");
        cal.setTime(mstart);

        buf.append("\n\tDate: " + (cal.get(Calendar.MONTH)+1) + "/" +
                                    cal.get(Calendar.DATE)     + "/" +
                                    cal.get(Calendar.YEAR));
        buf.append("\n\tStart: ");
        if (getShowTime()){
          buf.append(formatTime(cal));
        }

        if (getShowTime() && mend != null) {
          cal.setTime(mend);
          buf.append("\n\tEnd: ");
          buf.append(formatTime(cal));
        }

        buf.append("\n\tRepeat: " + mrepeat.getTypeString());
        if (mrepeat.repeats()) {
            buf.append("\n\tFor: ");
            try {
                // A failing getTimes is ignored, leaving the "For: " label with no value.
                int times = mrepeat.getTimes();
                if (times == 0) {
                    buf.append("forever");
                } else {
                    buf.append(times);
                }
            } catch (Exception e) {}
        }
        buf.append("\n\tWhat: " + massageSummary(getSummary()) + "\n\n");
        return buf.toString();
    }

    /**
     * Converts the 24-hour field to 12-hour form: hour 0 gives "12:..am", 12 gives "12:..pm", and
     * 15 with minute 5 gives "3:05pm".
     */
    String formatTime(Calendar cal) {
        String time;
        int hr = cal.get(Calendar.HOUR_OF_DAY);

        if (hr == 0) {
           time = "12:"+toMinString(cal.get(Calendar.MINUTE)) + "am";
        } else if (hr < 12) {
           time = hr+":"+toMinString(cal.get(Calendar.MINUTE))+"am";
        } else if (hr == 12) {
           time = hr+":"+toMinString(cal.get(Calendar.MINUTE))+"pm";
        } else {
           time = hr-12+":"+toMinString(cal.get(Calendar.MINUTE))+"pm";
        }
        return time;
    }

    String toMinString(int min) {
       if (min < 10) {
            return "0" + min;
       }
       return Integer.toString(min);
    }

    /**
     * Adds a tab after each newline so later summary lines align under the indented heading; count
     * shifts positions by the tabs already inserted, so for "a\nb\nc" the newlines at 1 and 3
     * receive tabs at buffer positions 2 and 5.
     */
    String massageSummary(String str) {
        int n = -1;
        int count = 1;

        StringBuffer buf = new StringBuffer(str);
        while ((n = str.indexOf("\n", n+1)) != -1) {
           buf.insert(n+count++, '\t');
        }
        return buf.toString();
    }

    /**
     * Picks the CDE locale from the entry charset, else from _locale; when one is found it is
     * stored in attribute 35 and the summary is rewritten with the matching encoding, then pending
     * repeat changes are written.
     */
    void prepareForInsert() throws CalendarException {
	String cdelocale = null;
	// charset takes precedence than _locale
	if (getCharset() != null) {  	    // charset was set by user
	    cdelocale = getCharset();
	} else if (_locale != null) {       // locale was set by user
	    cdelocale = LocaleXlateTable.getCDELocale(_locale);
	}
	if (cdelocale != null) {
	    mentry.setAttribute
		(new EntryAttribute
		 (35,
		  new StringValue(cdelocale)));
	    // make sure we use correct encoding
	    if (getSummary() != null) {
		setSummary(getSummary(), cdelocale);
	    }
	}
	prepareYourself();
    }

    /**
     * Updates skip the locale step and only write pending repeat changes.
     */
    void prepareForUpdate() throws CalendarException {
	prepareYourself();
    }

    /**
     * Writes the type to attribute 29 and, for a repeating rule, the count to 30, the frequency to
     * 31 and -1 to 32 for a last-week monthly-by-weekday rule; a non-repeating rule updates only
     * the type, leaving earlier count and interval attributes as they were.
     */
    void prepareYourself() throws CalendarException {
	if (!mrepeatChanged) {
	    return;
	}
	mentry.setAttributeValue
	    (29,
	     new Sint32Value(mrepeat.getType()));
	if (mrepeat.repeats()) {
	    mentry.setAttributeValue
		(30,
		 new Uint32Value(mrepeat.getTimes()));
	    // set the sun internal repeat interval
	    mentry.setAttributeValue
		(31,
		 new Uint32Value(mrepeat.getFrequency()));
	    // flag a repeat in the last week
	    if (mrepeat.getType() == RepeatType.MONTHLY_BY_WEEKDAY && mrepeat.mlastWeek) {
		mentry.setAttributeValue
		    (32,
		     new Sint32Value(-1));
	    }
	}
    }

    void setLocale(Locale locale) {
	_locale = locale;
    }

    Object getCookie() {
	return mentry.mcal;
    }

    /**
     * A null array gives null; each entry goes through the package constructor, so a repeat rule
     * that Repeat rejects still yields an appointment treated as one-time.
     */
    static Appointment[] toAppointments(Entry[] e) {
	if (e == null) {
	    return null;
	}
	Appointment[] appts = new Appointment[e.length];
	for (int i=0; i<e.length; i++) {
	    appts[i] = new Appointment(e[i]);
	}
	return appts;
    }

    // derives the repeat end date from the UTC end date in the repeat rule
    public Date getApptEndDate() {
        StringValue rr = (StringValue)mentry.getAttributeValue
            (17);
	if (rr == null) {
	    return null;
	}
        String rrString = rr.getString();
	int sIndex;
	// the end date is the rule's last 16 characters, as in "D1 #0 20300319T120000Z"
	if (rrString.endsWith("Z") && (sIndex = rrString.length() - 16) >= 0 &&
	    (rrString.startsWith("19", sIndex) || rrString.startsWith("20", sIndex))) {
	    String dateStr = rrString.substring(sIndex);
	    // The rule's last 16 characters must start with "19" or "20", end in "Z" and have 'T' at
	    // offset 8; for a 21-character rule sIndex is 5.
	    if (dateStr != null && dateStr.length() == 16 &&
		dateStr.indexOf("T") == 8) {
		Date date = null;
		try {
		    date = Iso8601.toDate(dateStr);
		    Calendar cal = Calendar.getInstance();
		    cal.setTime(date);
		    // The parsed date is moved back one day and forward two seconds; a parse failure
		    // prints the error and returns null.
		    cal.add(Calendar.DATE, -1);
		    cal.add(Calendar.SECOND, 2);
		    date = cal.getTime();
		} catch (CalendarException e) {
		    System.out.println(e.toString());
		    System.out.println("cant convert UTC date to Date");
		}
		return date;
	    }
	} 
        return null;
    }
}
