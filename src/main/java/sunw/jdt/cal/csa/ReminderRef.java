package sunw.jdt.cal.csa;

import java.util.Date;

/**
 * A reminder due to run, as Calendar.getReminder returns it: when it runs and the appointment
 * it belongs to.
 */
public class ReminderRef {
    long mrunTime;	// milliseconds since 1970
    Appointment mappt;

    /**
     * The argument is an absolute time in milliseconds since 1970, not a delay; getRunTime wraps
     * it in a new Date on every call.
     */
    public ReminderRef(long runTimeMillis) {
	mrunTime = runTimeMillis;
    }

    void setAppointment(Appointment appt) {
	mappt = appt;
    }

    public Date getRunTime() {
	return new Date(mrunTime);
    }

    public Appointment getAppointment() {
	return mappt;
    }
}
