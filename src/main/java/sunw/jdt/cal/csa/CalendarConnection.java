/*
 * Holds the state every protocol version shares: the connection, the owning Calendar, the versions
 * and the access rights. The shared code re-registers callbacks when a call was retried or a
 * connection failed.
 */
package sunw.jdt.cal.csa;

import java.io.IOException;
import java.util.Date;

/**
 * One calendar's link to its server, spoken in the server's protocol version (V5Connection,
 * V4Connection). Calendar makes all its server calls through it.
 */
abstract class CalendarConnection {
    Connection mconn;
    Calendar mcal;
    int mserverVersion;
    int mdataVersion;
    /**
     * The caller's rights on this calendar.
     */
    AccessRights maccess;

    public abstract Attribute[] openCalendar()
	throws CalendarException;

    public abstract void createCalendar()
	throws CalendarException;

    public abstract CsaAccessEntry[] getAccessList()
	throws CalendarException;

    public abstract void setAccessList(CsaAccessEntry[] arr)
	throws CalendarException;

    public abstract Appointment[] lookupEntries(LookupCriteria lc)
	throws CalendarException;

    public abstract Appointment insertEntry(Appointment appt)
	throws CalendarException;

    public abstract void deleteEntry(Appointment a, Scope scope)
	throws CalendarException;

    public abstract Appointment updateEntry(Appointment a, Scope scope)
	throws CalendarException;

    public abstract ReminderRef[] getReminder(Date time, String[] names)
	throws CalendarException;

    /**
     * The call was retried on a fresh connection, which the server may not know our callbacks
     * on: the registrations for the calendars on this host are made again, on their own thread.
     */
    void registerCallback() {
	// A new thread per call, so the caller does not wait on the registration round trips. The
	// location is read now, from mcal.
	new RegisterThread(mcal.getLocation()).start();
    }

    /**
     * A write call failed. When the connection failed, the next call reconnects, so the
     * callback registrations are made again as after a retry.
     */
    void handleException(Exception e) {
	// Only an IOException counts as a connection failure. Any other exception, such as a
	// CalendarException, leaves the registrations as they are.
	if (e instanceof IOException)
	    registerCallback();
    }
}
