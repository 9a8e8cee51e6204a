/*
 * Runs one round trip against a calendar server through the csa Calendar class: it opens the
 * calendar, inserts an appointment, looks appointments up by start time, deletes the insert and
 * then calls done. A CalendarException from any step ends the program.
 */
package example;

import java.util.Date;

import sunw.jdt.cal.csa.Appointment;
import sunw.jdt.cal.csa.Calendar;
import sunw.jdt.cal.csa.CalendarException;

/**
 * Opens the calendar &lt;calendar&gt;@&lt;host&gt;, creating it when missing, inserts an appointment for
 * 10:00 today, prints the appointments of the day and deletes the one it inserted.
 */
public class CalendarExample {
	public static void main(String[] args) throws CalendarException {
		// Any other argument count prints the usage and exits with status 2 before any connection
		// is tried.
		if (args.length != 2) {
			System.err.println("usage: java example.CalendarExample <calendar> <host>");
			System.exit(2);
		}
		Calendar cal = new Calendar(args[0], args[1], true);
		if (cal.justCreated())
			System.out.println("created " + cal.getAddress());

		java.util.Calendar day = java.util.Calendar.getInstance();
		day.set(day.HOUR_OF_DAY, 10);
		day.set(day.MINUTE, 0);
		day.set(day.SECOND, 0);
		day.set(day.MILLISECOND, 0);
		Date start = day.getTime();
		// The end time is start plus 60*60*1000 = 3,600,000 ms, so the appointment lasts one hour.
		Appointment appt = new Appointment(start, new Date(start.getTime() + 60 * 60 * 1000));
		appt.setSummary("Example appointment");
		// The returned appointment, not appt, is kept, because it is the one passed to the delete
		// below.
		Appointment inserted = cal.insertAppt(appt);

		Appointment[] appts = cal.lookupAppointments(start);
		// The null check means an empty result prints nothing.
		for (int i = 0; appts != null && i < appts.length; i++)
			System.out.print(appts[i].to_X_sun_ae_file_string());

		cal.deleteAppt(inserted);
		cal.done();
	}
}
