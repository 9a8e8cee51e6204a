package sunw.jdt.cal.csa;

import java.util.Date;
import java.util.Vector;

import sunw.jdt.cal.cmsd4.Appt;
import sunw.jdt.cal.cmsd4.ApptAttribute;
import sunw.jdt.cal.cmsd4.Interval;

/**
 *
 *  Calendar Management Services Appointment: Implementation of Appointment
 */
public class OWAppt extends Appointment {

    Calendar mcal;
    Appt mappt;
    /**
     * Holds the repeat type as read from the back end; -1 marks an appointment not built from one.
     * getApptForUpdate compares against it.
     */
    int oldRepeatType = -1;
    /** The tick the appointment was read with; updateAppt sends it as the old id. */
    int oldTick;
    /**
     *
     * Default Constructor. Needs at minimum a start and end date-time.
     *
     * @param start      Appointment start date-time
     * @param end        Appointment end date-time
     * @throws CalendarException if the start or end date is missing
     */
    public OWAppt(Date start, Date end)
	throws CalendarException {
	if (start == null || end == null) {
	    throw new CalendarException(13,
					"missing start and/or end date");
	}

	long stime = start.getTime();
	long etime = end.getTime();

	// The back end keeps whole seconds in an int, so the millisecond part is dropped there. mstart
	// and mend keep full precision.
	mappt = new Appt((int)(stime/1000), (int)(etime/1000));
	mstart = new Date(stime);
	mend = new Date(etime);
	mrepeat = new Repeat();
    }

    OWAppt(Appt appt, Calendar cookie) {
	mcal = cookie;
	mappt = appt;
	// The long multiplication keeps seconds times 1000 from overflowing int.
	mstart = new Date(appt.appt_id.tick*1000L);
	mend = new Date((appt.appt_id.tick+appt.duration)*1000L);
	oldRepeatType = appt.period.period.pda_enum;
	oldTick = appt.appt_id.tick;
	// Repeat type 0 means the appointment does not repeat.
	if (appt.period.period.pda_enum == Interval.single) {
	    mrepeat = new Repeat();
	} else {
	    // the Repeat type whose version 4 interval the appt holds
	    int type = 0;
	    while (type < Repeat.OTHER_YEARLY && Repeat.toV4RepeatType(type) != appt.period.period.pda_enum)
		type++;
	    try{
		// 999999999 marks an endlessly repeating appointment
		mrepeat = new Repeat(
				     type,
				     appt.ntimes == 999999999? 0: appt.ntimes);
		// With type 6, nth -1 marks the last week. Types 7 to 9 carry the frequency in nth.
		if (appt.period.period.pda_enum == Interval.nthWeekday &&
		    appt.period.nth == -1)
		    mrepeat.setLastWeek(true);
		else {
		    switch(appt.period.period.pda_enum) {
		    case Interval.everyNthDay:
		    case Interval.everyNthWeek:
		    case Interval.everyNthMonth:
			mrepeat.setFrequency(appt.period.nth);
			break;
		    }
		}
	    } catch (CalendarException e) {
		// A rejected repeat is only printed, the appointment is taken as one time, and
		// construction still finishes.
		System.out.println(e.toString());
		System.out.println("invalid repeat info from back end");
		mrepeat = new Repeat();
	    }
	}
    }

    /**
     * Gets the start date-time of Appointment. The startDate in an
     * appointment is different from the start date of first occurence
     * in a repeating event, unless the event started at the time of
     * the Appointment's start.
     */
    @Override
    public Date getStartDate() {
	// Returns a copy, so callers cannot alter the stored start.
	return new Date(mstart.getTime());
    }

    /**
     * Gets the end date-time of Appointment.
     */
    @Override
    public Date getEndDate() {
	return new Date(mend.getTime());
    }
    
    /**
     * Gets the Reminder for this Appointment.
     *
     * @return null if no Reminder or specified Reminder
     */
    @Override
    public Reminder getReminder() {
	// The reminder lead time is stored as decimal text. Non-numeric text makes parseInt throw.
	if (mappt.attr == null)
	    return null;
	else
	    return new Reminder(Integer.parseInt(mappt.attr.value.val));
    }
    
    /**
     * Gets the Classification for this Appointment.
     *
     * @return specified Classification or default Classification
     */
    @Override
    public Classification getClassification() {
	// A privacy value that Classification rejects falls back to the default classification.
	try {
	    return new Classification(mappt.privacy.pda_enum);
	} catch (CalendarException e) {
	    System.out.println(e.toString());
	    return new Classification();
	}
    }
    
    /**
     * Gets Organizer's userid.
     */
    @Override
    public String getOrganizer() {
	return mappt.author.val;
    }
    
    /**
     * Gets the key of the Appointment.
     */
    @Override
    public int getIdentifier() {
	return mappt.appt_id.key;
    }
    
    /**
     * Gets summary associated with the Appointment. Useful for Date-
     * Book display.
     */
    @Override
    public String getSummary() {
	return mappt.what.val;
    }
    
    /**
     * Gets whether the time of the Appointment is shown.
     */
    @Override
    public boolean getShowTime() {
	return mappt.tag.showtime !=0;
    }

    /**
     * Gets mailid that is an identifier for an appointment in the mail
     * system.
     */
    @Override
    public String getMailId() {
	return null;
    }
    
    /**
     * Gets Date this Appointment was created.
     */
    @Override
    public Date getDateCreated() {
	return null;
    }
    
    /**
     * Gets Repeat object for this Appointment.
     */
    @Override
    public Repeat getRepeat() {
	return mrepeat;
    }
    
    /**
     * Replaces the start date in the Appointment and returns old date.
     * No recurrence (if applicable) recalculation is performed.
     *
     * @param date new start date (must not be after end date)
     * @return old start date
     */
    @Override
    public Date setStartDate(Date date)
	throws CalendarException {
	if (date == null) 
	    throw new CalendarException(19,
					"start date cannot take null value");
	// A start equal to the end is allowed.
	if (date.after(mend))
	    throw new CalendarException(19,
					"Invalid Start date.");

	Date oldtime = mstart;

	long stime = date.getTime();
	// The duration is taken again from the end, so the end stays where it was. When changing both
	// dates, set the start first, because setEndDate derives duration from the current tick.
	mappt.appt_id.tick = (int) (stime/1000);
	mappt.duration = (int) (mend.getTime()/1000) - mappt.appt_id.tick;
	mstart = new Date(stime);

	return oldtime;
    }
    
    /**
     * Replaces the end date in the Appointment and returns old date.
     *
     * @param  date new end date (must not be before start date)
     * @return old end date
     */
    @Override
    public Date setEndDate(Date date)
	throws CalendarException {
	if (date.before(mstart))
	    throw new CalendarException(19,
					"Invalid End date.");
	Date oldtime = mend;
	long etime = date.getTime();
	// For example, tick 1000 and an end of 4600000 ms give a duration of 3600 seconds.
	mappt.duration = (int) (etime/1000) - mappt.appt_id.tick;
	mend = new Date(etime);

	return oldtime;
    }

    /**
     * Replaces both dates, as setStartDate and setEndDate do; a null end gives no duration.
     *
     * @param start new start date
     * @param end new end date (must not be before start date)
     */
    @Override
    public void setStartAndEndDate(Date start, Date end)
	throws CalendarException {
	if (start == null)
	    throw new CalendarException(19,
					"start date cannot take null value");
	if (end != null && end.before(start))
	    throw new CalendarException(19,
					"Invalid End date.");
	long stime = start.getTime();
	long etime = end != null ? end.getTime() : stime;
	mappt.appt_id.tick = (int) (stime/1000);
	mappt.duration = (int) (etime/1000) - mappt.appt_id.tick;
	mstart = new Date(stime);
	mend = new Date(etime);
    }

    /**
     * Sets and replaces the previous Reminder instance in the calendar Appt.
     *
     * @param  reminder new Reminder object
     * @return old Reminder
     * @return null if old Appointment had no Reminder.
     */
    @Override
    public Reminder setReminder(Reminder reminder)
	throws CalendarException {
	// The old attribute is captured before it is replaced, so it can be returned.
	ApptAttribute oldattr = mappt.attr;
	if (reminder == null) 
	    mappt.attr = null;
	else {
	    mappt.attr = new ApptAttribute("op", reminder.getLeadTime());
	}

	if (oldattr != null)
	    return new Reminder(Integer.parseInt(oldattr.value.val));
	else
	    return null;
    }
    
    /**
     * Sets and replaces the previous Classification instance in the
     * calendar Appointment.
     *
     * @param  c new Classification object
     * @return old Classification
     */
    @Override
    public Classification setClassification(Classification c)
	throws CalendarException {
	if (c == null)
	    throw new CalendarException(19,
					"classification cannot take null value");
	
	int oldvalue = mappt.privacy.pda_enum;
	// The old value is converted after the new one is stored. If Classification rejects it, the
	// caller gets the default instead.
	mappt.privacy.pda_enum = c.getValue();
	try { 
	    return new Classification(oldvalue);
	} catch (Exception e) {
	    return new Classification();
	}
    }
    
    /**
     * Sets and replaces previous strings in the calendar Appointment.
     *
     * @param  s new summary string
     * @return old summary string
     */
    @Override
    public String setSummary(String s)
	throws CalendarException {
	String oldvalue = mappt.what.val;
	mappt.what.val = s;
	return oldvalue;
    }
    
    @Override
    public boolean setShowTime(boolean s)
	throws CalendarException {
	boolean oldvalue = mappt.tag.showtime !=0;
	mappt.tag.showtime = (s?1:0);
	return oldvalue;
    }

    /**
     * Not supported for this kind of Appointment.
     *
     * @param  mailId new mailId string
     * @throws CalendarException always
     */
    @Override
    public String setMailId(String mailId) throws CalendarException {
	throw new CalendarException(23,
				    "attribute not supported");
    }
    
    /**
     * Sets and replaces the previous Repeat instance in the calendar
     * Appointment.
     *
     * @param  r new Repeat object
     * @return old Repeat
     */
    @Override
    public Repeat setRepeat(Repeat r)
	throws CalendarException {
	// This is set before the null check, so even a call that throws makes getApptForUpdate send
	// the full appt.
	mrepeatChanged = true;
	if (r == null)
	    throw new CalendarException(19,
					"repeat information cannot take null value");
	Repeat old = mrepeat;
	mrepeat = r;
	mappt.period.period.pda_enum = Repeat.toV4RepeatType(r.getType());
	// A times value of 0 means endless and is stored as the sentinel 999999999. This is the
	// reverse of the constructor's mapping.
	mappt.ntimes = r.getTimes() == 0? 999999999: r.getTimes();

	// nth is written only for type 6, -1 with lastWeek and 0 without, and for types 7 to 9. Other
	// types keep the previous nth.
	switch(mappt.period.period.pda_enum) {
	case Interval.nthWeekday:
	    mappt.period.nth = r.lastWeek()? -1: 0;
	    break;
	case Interval.everyNthDay:
	case Interval.everyNthWeek:
	case Interval.everyNthMonth:
	    mappt.period.nth = r.getFrequency();
	    break;
	}
	return old;
    }

    @Override
    public void print() {
        mappt.print();
    }
    
    /**
     * Clone an Appointment. It is the same thing as copy.
     */
    @Override
    public Object clone() {
	// Clones the Appt so the copy shares no back-end record, while mcal is shared. oldRepeatType
	// is rebuilt from the clone.
	return new OWAppt((Appt)mappt.clone(), mcal); 
    }

    /**
     * Get Appt to be used by api layer for appt update.
     * If the appointment did not repeat before, the scope covers more
     * than this appointment, or the repeat info was changed, this appt
     * is returned.
     * Otherwise a copy with its repeat type set to none is returned,
     * to break the repeat before sending to server for update.
     */
    Appt getApptForUpdate(Scope scope) {
	// Scope value 1 limits the update to this one appointment. The clone breaks the repeat without
	// touching mappt.
	if (oldRepeatType != Interval.single &&
	    scope.mvalue == 1 && ! mrepeatChanged) {
	    Appt appt = (Appt) mappt.clone();
	    appt.period.period.pda_enum = Interval.single;
	    return appt;
	} else
	    return mappt;
    }
    
    /**
     * Follows the next links in order. A null head gives null, not an empty array.
     */
    static Appointment[] toAppointments(Appt as, Calendar cookie) {
	if (as == null)
	    return null;

	Vector v = new Vector(1);
	Appt a = as;
	while (a != null) {
	    v.addElement(new OWAppt(a, cookie));
	    a = a.next;
	}

	// The runtime type is OWAppt[], so storing another Appointment subtype would throw
	// ArrayStoreException.
	Appointment[] appts = new OWAppt[v.size()];
	v.copyInto(appts);
	return appts;
    }

    static Appt toAppt(Appointment appt) {
	int start = (int) (appt.getStartDate().getTime()/1000);
	Date enddate;
	int end;
	// A missing end date gives a zero-length appt.
	if ((enddate = appt.getEndDate()) != null)
	    end = (int) (enddate.getTime()/1000);
	else
	    end = start;
	
	Repeat repeat = appt.getRepeat();
	Reminder rem = appt.getReminder();
	
	Appt a = new Appt(start, end);
	a.appt_id.key = appt.getIdentifier();
	a.tag.showtime = appt.getShowTime()? 1: 0;

	// repeat must be non-null. Any failure below is swallowed, which leaves the repeat fields
	// partly filled.
	if (repeat.repeats()) {
	    try {
		a.ntimes = repeat.getTimes();
		if (a.ntimes == 0)
		    a.ntimes = 999999999;
		a.period.period.pda_enum = 
		    Repeat.toV4RepeatType(repeat.getType());
		switch (a.period.period.pda_enum) {
		case Interval.nthWeekday:
		    if (repeat.lastWeek()) a.period.nth = -1;
		    break;
		case Interval.everyNthDay:
		case Interval.everyNthWeek:
		case Interval.everyNthMonth:
		    a.period.nth = repeat.getFrequency();
		    break;
		}
	    } catch (Exception e) {}
	}
	
	a.what.val = appt.getSummary();
	a.privacy.pda_enum = appt.getClassification().getValue();
	if (rem != null)
	    a.attr = new ApptAttribute("op", rem.getLeadTime());

	return a;
    }

    @Override
    Object getCookie() {
	return mcal;
    }
}
