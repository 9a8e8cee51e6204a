/*
 * Holds one calendar change notification: host, protocol version, event type and its derived name,
 * calendar and user, plus per-type details filled in later through the setters. Getters for
 * type-specific details check the type first and throw CalendarException code 18 when the detail
 * does not apply.
 */
package sunw.jdt.cal.csa;

import java.util.Date;

public class CalEvent implements CalEventType {

    String mhost;
    int mtype;
    String mname;
    String mcalendar;
    String muser;
    int mid;
    boolean mrepeats=false;
    int mnewid;
    String mattrs[];
    int mscope;
    int mtime;
    int mversion;
    /**
     * The attribute-name array is duplicated so the copy does not share it with the source; a null
     * array stays null.
     */
    public CalEvent(CalEvent evt) {//copy
	mhost = evt.mhost;
	mversion = evt.mversion;
	mtype = evt.mtype;
	mname = evt.mname;
	mcalendar = evt.mcalendar;
	muser = evt.muser;
	mid = evt.mid;
	mrepeats = evt.mrepeats;
	mnewid = evt.mnewid;
	mscope = evt.mscope;
	mtime = evt.mtime; 
	if (evt.mattrs != null) {
	    mattrs = new String[evt.mattrs.length];
	    for (int i = 0; i < evt.mattrs.length; i++) {
		mattrs[i] = evt.mattrs[i];
	    }
	}
    }
    public CalEvent(String host, int version, 
		    int type, String cal, String user) {
	mhost = host;
	mversion = version;
	mtype = type;
	mcalendar = cal;
	muser = user;
	// This must follow the assignment of mtype. A type that matches no case leaves mname null, and
	// since no setter changes mtype, the name stays in step with it.
	toEventName();

    }

    public void setNames(String [] names) {
	// Keeps the caller's array itself, so later changes to that array show through getNames.
	mattrs = names;
    }

    public void setId(int id) {
	mid = id;
    }

    public void setRepeats(boolean r) {
	mrepeats = r;
    }

    public void setNewId(int id) {
	mnewid = id;
    }

    public void setScope(int scope) {
	mscope = scope;
    }

    public void setTime(int time) {
	mtime = time;
    }

    public String getHost() {
	return mhost;
    }
    public int getVersion() {
	return mversion;
    }
    public int getEvent() {
	return mtype;
    }
    public String getEventName() {
	return mname;
    }
    public String getUser() {
	return muser;
    }
    public String getCalendar() {
	return mcalendar;
    }
    public String [] getNames() throws CalendarException {
	if (mtype == CALENDAR_ATTRIBUTE_UPDATED) {
	    return mattrs;
	}
	throw new CalendarException(18,
				    "data does not exist for the event");
    }
    public int getId() throws CalendarException {
	// Uses a bit test rather than equality, so a combined type value passes as long as it shares a
	// bit with any of the three entry types.
	if (((mtype) & (ENTRY_ADDED|ENTRY_DELETED|ENTRY_UPDATED)) > 0) {
	    return mid;
	}
	throw new CalendarException(18,
				    "data does not exist for the event");
    }
    public boolean getRepeats() {
	return mrepeats;
    }
    public int getNewId() throws CalendarException {
	if (mtype == ENTRY_UPDATED) {
	    return mnewid;
	}
	throw new CalendarException(18,
				    "data does not exist for the event");
    }
    public int getScope() throws CalendarException {
	if (mtype == ENTRY_UPDATED || mtype == ENTRY_DELETED)  {
	    return mscope;
	}
	throw new CalendarException(18,
				    "data does not exist for the event");
    }
    public Date getDate() throws CalendarException {
	if (mtype == ENTRY_ADDED || mtype == ENTRY_UPDATED ||
	    mtype == ENTRY_DELETED) {
	    // mtime holds seconds; widening to long before multiplying by 1000 keeps a value such as
	    // 2,000,000,000 seconds from overflowing int on its way to milliseconds.
	    return new Date((long)mtime*1000);
	}
	throw new CalendarException(18,
				    "data does not exist for the event");
    }
    public void print() {
	System.out.println("Calendar Event: " + mname + "(" + mtype + ")");
       	System.out.println("calendar = " + mcalendar);
	System.out.println("user = " + muser);
	switch(mtype) {
	case ENTRY_ADDED:
	    System.out.println("id = " + mid);
	    break;
	case ENTRY_DELETED:
	    System.out.println("id = " + mid);
	    System.out.println("scope = " + mscope);
	    System.out.println("time = " + new Date((long)mtime*1000));
	break;
	case ENTRY_UPDATED:
	    // For an update, mid is printed as the old id and mnewid as the new one; calendar-level
	    // types print only the header lines.
	    System.out.println("old id = " + mid);
	    System.out.println("new id = " + mnewid);
	    System.out.println("scope = " + mscope);
	    System.out.println("time = " + new Date((long)mtime*1000));
	break;
	}
    }

    void toEventName() {
	switch(mtype) {
	case CALENDAR_LOGON:
	    mname = "CALENDAR_LOGON";
	    break;
	case CALENDAR_DELETED:
	    mname ="CALENDAR_DELETED";
	    break;	
	case CALENDAR_ATTRIBUTE_UPDATED:
	    mname ="CALENDAR_ATTRIBUTE_UPDATED";
	    break;
	case ENTRY_ADDED:
	    mname ="ENTRY_ADDED";
	    break;
	case ENTRY_DELETED:
	    mname ="ENTRY_DELETED";
	    break;	
	case ENTRY_UPDATED:
	    mname ="ENTRY_UPDATED";
	    break;
	}

    }

}
