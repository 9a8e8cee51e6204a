/*
 * Runs the calendar jobs of CalendarV5Test, reusing its helpers, against a server started in
 * version-4 mode. Before the tests it saves and unregisters the version-5 ports with the
 * portmapper and drops cached connections, so each new Calendar falls back to version 4.
 * Afterwards it restores the saved ports and drops connections again. The v5 array carries the
 * ports from the setup method to the teardown method, and CmsdClient's connection cache is shared
 * with every other test class.
 */
package sunw.jdt.cal.csa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static sunw.jdt.cal.csa.CalendarV5Test.at;
import static sunw.jdt.cal.csa.CalendarV5Test.code;
import static sunw.jdt.cal.csa.CalendarV5Test.insert;
import static sunw.jdt.cal.csa.CalendarV5Test.remindersInTurn;
import static sunw.jdt.cal.csa.CalendarV5Test.starts;
import static sunw.jdt.cal.csa.CalendarV5Test.summaries;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import sunw.jdt.cal.rpc.ProgNotRegException;
import sunw.jdt.cal.rpc.portmapper;

/**
 * The calendar jobs through Calendar against the stand-in server of this JVM in version-4 mode
 * (V4Connection, OWAppt). Connection asks for version 5 first, so its registrations are taken out of the
 * portmapper while this class runs.
 */
class CalendarV4Test {
	/**
	 * These are the three users whose cached connections are dropped. USER2 is the one granted
	 * access in the tests, and NOBODY is never granted any.
	 */
	static final String HOST = "localhost", USER2 = "daemon", NOBODY = "bin";
	/**
	 * This program number is used for every portmapper lookup, unset and set here.
	 */
	static final long PROG = 100068;
	/** The version-5 server's UDP and TCP ports, 0 when none is registered. */
	static final long[] v5 = new long[2];

	@BeforeAll
	static void server() throws Exception {
		// The version-4 server is started first, so only the version-5 registrations are taken
		// away below.
		standin.CalendarServer.startV4();
		portmapper pm = new portmapper();
		try {
			// Index 0 is the UDP port and index 1 the TCP port, matching the boolean passed as i
			// == 1.
			for (int i = 0; i < 2; i++) {
				try {
					// If nothing is registered, getport throws and 0 is stored, so restore skips
					// that protocol.
					v5[i] = pm.getport(PROG, 5, i == 1);
				} catch (ProgNotRegException e) {
					v5[i] = 0;
				}
				// unset is called even when getport found nothing.
				pm.unsetport(PROG, 5, i == 1);
			}
		} finally {
			pm.close();
		}
		// Connections opened before this point may still talk version 5, so they are dropped after
		// the ports are gone.
		dropConnections();
	}

	@AfterAll
	static void restore() throws Exception {
		portmapper pm = new portmapper();
		try {
			// Only ports that were actually saved (non-zero) are put back.
			for (int i = 0; i < 2; i++)
				if (v5[i] != 0)
					pm.setport(PROG, 5, i == 1, v5[i]);
		} finally {
			pm.close();
		}
		dropConnections();
	}

	/** CmsdClient keeps each user's Connection for good; dropped, the next open asks the portmapper again. */
	static void dropConnections() {
		for (String user : new String[] { System.getProperty("user.name"), USER2, NOBODY }) {
			try {
				// A CalendarException for one user is swallowed, so the remaining users'
				// connections are still dropped.
				CmsdClient.getConnection(HOST, new AuthUser(user)).cleanup();
			} catch (CalendarException e) {
			}
		}
	}

	/** March and the first half of April. */
	static Appointment[] spring(Calendar cal) throws CalendarException {
		// java.util.Calendar is lenient by default, so day 45 of March rolls over to the 14th of
		// the following month.
		return cal.lookupAppointments(at(1, 0, 0), at(45, 0, 0));
	}

	@Test
	void openAndCreate() throws Exception {
		// Opening a calendar that does not exist, without create, fails with code 1.
		assertEquals(1, code(() -> new Calendar("v4open", HOST)));
		Calendar cal = new Calendar("v4open", HOST, true);
		assertTrue(cal.justCreated());
		assertTrue(cal.isOwner() && cal.canWrite());
		// Server version 4 and data version 3 show that the connection did fall back.
		assertEquals(4, cal.getServerVersion());
		assertEquals(3, cal.getDataVersion());
		// The single-argument form takes the name and host as name@host.
		Calendar again = new Calendar("v4open@" + HOST);
		assertFalse(again.justCreated());
		assertTrue(again.isOwner());
	}

	@Test
	void lookupByDayAndRange() throws Exception {
		Calendar cal = new Calendar("v4lookup", HOST, true);
		insert(cal, at(4, 12, 0), at(4, 13, 0), "team lunch", null);
		insert(cal, at(4, 9, 0), null, "standup", null);
		insert(cal, at(5, 9, 0), null, "review", null);
		// A one-day lookup returns both appointments on day 4 in start order, even though they
		// were inserted in the other order.
		assertEquals(List.of("standup", "team lunch"), summaries(cal.lookupAppointments(at(4, 15, 0))));
		// the client widens the range by a second each side, the server leaves its bounds out
		Date afterStandup = new Date(at(4, 9, 0).getTime() + 1000);
		// The lower bound is one second after standup. Widened by a second, it equals standup's
		// start, which the server leaves out. The upper bound widens past review's start, so
		// review is included.
		assertEquals(List.of("team lunch", "review"), summaries(cal.lookupAppointments(afterStandup, at(5, 9, 0))));
	}

	@Test
	void lookupByIdAndDay() throws Exception {
		Calendar cal = new Calendar("v4byid", HOST, true);
		insert(cal, at(4, 8, 0), null, "other", null);
		// A daily repeat of 3 has instances on days 4, 5 and 6. Day 7 therefore has no instance,
		// and the lookup there returns null.
		int id = insert(cal, at(4, 9, 0), null, "daily", new Repeat(RepeatType.DAILY, 3)).getIdentifier();
		Appointment second = cal.lookupAppointment(id, at(5, 9, 0));
		assertEquals("daily", second.getSummary());
		assertEquals(id, second.getIdentifier());
		assertEquals(at(5, 9, 0), second.getStartDate());
		assertNull(cal.lookupAppointment(id, at(7, 9, 0)));
	}

	@Test
	void insertReadsBack() throws Exception {
		Calendar cal = new Calendar("v4insert", HOST, true);
		Appointment a = new Appointment(at(8, 10, 0), at(8, 11, 30));
		a.setSummary("planning");
		a.setReminder(new Reminder(600));
		// Day 8 is a Friday, since day 4 is a Monday. MON_THRU_FRI three times therefore gives
		// days 8, 11 and 12, skipping the weekend.
		a.setRepeat(new Repeat(RepeatType.MON_THRU_FRI, 3));
		a.setClassification(new Classification(1));
		int id = cal.insertAppt(a).getIdentifier();
		Appointment[] all = spring(cal);
		assertEquals(List.of(at(8, 10, 0), at(11, 10, 0), at(12, 10, 0)), starts(all));
		Appointment b = all[1];
		assertEquals(id, b.getIdentifier());
		// The instance's end shifts with it, keeping the 1.5-hour length.
		assertEquals(at(11, 11, 30), b.getEndDate());
		assertEquals(600, b.getReminder().getLeadTime());
		assertEquals(RepeatType.MON_THRU_FRI, b.getRepeat().getType());
		assertEquals(3, b.getRepeat().getTimes());
		assertEquals(1, b.getClassification().getValue());
		// The organizer is the running user followed by @ and a host.
		assertTrue(b.getOrganizer().startsWith(System.getProperty("user.name") + "@"));
	}

	@Test
	void updateAndDeleteByScope() throws Exception {
		Calendar cal = new Calendar("v4change", HOST, true);
		// WEEKLY four times gives days 4, 11, 18 and 25.
		insert(cal, at(4, 9, 0), at(4, 10, 0), "weekly", new Repeat(RepeatType.WEEKLY, 4));
		Appointment third = spring(cal)[2];
		third.setSummary("later");
		// Scope(2) on the third instance changes it and every later one. Scope(1) on the second
		// instance changes only that one and returns it as non-repeating. The unscoped update of
		// the first instance then leaves the other two parts alone, giving all, once, later,
		// later.
		cal.updateAppt(third, new Scope(2));
		Appointment second = spring(cal)[1];
		second.setSummary("once");
		assertFalse(cal.updateAppt(second, new Scope(1)).getRepeat().repeats());
		Appointment first = spring(cal)[0];
		first.setSummary("all");
		cal.updateAppt(first);
		Appointment[] all = spring(cal);
		assertEquals(List.of(at(4, 9, 0), at(11, 9, 0), at(18, 9, 0), at(25, 9, 0)), starts(all));
		assertEquals(List.of("all", "once", "later", "later"), summaries(all));

		// Scope(1) removes only the last instance, and Scope(2) on the now-last "later" removes
		// it. The unscoped delete of the first removes its series, leaving only the detached
		// "once".
		cal.deleteAppt(all[3], new Scope(1));
		assertEquals(List.of("all", "once", "later"), summaries(spring(cal)));
		cal.deleteAppt(spring(cal)[2], new Scope(2));
		cal.deleteAppt(spring(cal)[0]);
		assertEquals(List.of("once"), summaries(spring(cal)));

		// a move lands on the server: the old id is the time the appointment was read with
		int id = insert(cal, at(6, 10, 0), at(6, 11, 0), "moved", null).getIdentifier();
		Appointment moved = cal.lookupAppointment(id, at(6, 10, 0));
		moved.setStartAndEndDate(at(6, 12, 0), at(6, 13, 0));
		// Both the appointment returned by the update and a fresh read at the new start show the
		// 12:00–13:00 times.
		Appointment back = cal.updateAppt(moved), again = cal.lookupAppointment(id, at(6, 12, 0));
		assertEquals(List.of(at(6, 12, 0), at(6, 13, 0), at(6, 12, 0), at(6, 13, 0)),
			List.of(back.getStartDate(), back.getEndDate(), again.getStartDate(), again.getEndDate()));
		// an earlier start alone keeps the end
		moved = cal.lookupAppointment(id, at(6, 12, 0));
		// Moving only the start earlier, from 12:00 to 11:00, leaves the end at 13:00.
		moved.setStartDate(at(6, 11, 0));
		cal.updateAppt(moved);
		assertEquals(at(6, 13, 0), cal.lookupAppointment(id, at(6, 11, 0)).getEndDate());
	}

	/** A monthly repeat on the last Monday, replaced by one on the fourth Monday. */
	@Test
	void lastWeekRepeatReplaced() throws Exception {
		Calendar cal = new Calendar("v4lastweek", HOST, true);
		Repeat last = new Repeat(RepeatType.MONTHLY_BY_WEEKDAY, 3);
		// Day 25 is both the fourth and the last Monday of a 31-day month whose 4th is a Monday.
		// Setting lastWeek is therefore the only thing that tells the two repeats apart.
		last.setLastWeek(true);
		int id = insert(cal, at(25, 9, 0), null, "last", last).getIdentifier();
		Appointment a = cal.lookupAppointment(id, at(25, 9, 0));
		assertTrue(a.getRepeat().lastWeek());
		a.setRepeat(new Repeat(RepeatType.MONTHLY_BY_WEEKDAY, 3));
		cal.updateAppt(a);
		// A new Repeat without setLastWeek clears the flag on update.
		assertFalse(cal.lookupAppointment(id, at(25, 9, 0)).getRepeat().lastWeek());
	}

	@Test
	void nextReminders() throws Exception {
		Calendar cal = new Calendar("v4remind", HOST, true);
		// The same reminder sequence as in version 5 must hold here.
		remindersInTurn(cal);
	}

	@Test
	void accessListAndSecondUser() throws Exception {
		Calendar cal = new Calendar("v4access", HOST, true);
		insert(cal, at(4, 9, 0), null, "shared", null);
		assertEquals("world", cal.getAccessEntries()[0].getLogin());
		// An AccessEntry created with null arguments reads back with VIEW_ACCESS.
		cal.setCalendarAccess(new AccessEntry[] { new AccessEntry(USER2, null, null) }, null);
		AccessEntry[] back = cal.getAccessEntries();
		assertEquals(1, back.length);
		assertEquals(USER2, back[0].getLogin());
		assertEquals(AccessEntry.VIEW_ACCESS, back[0].getAccess());

		Calendar theirs = new Calendar("v4access", HOST, new AuthUser(USER2));
		// The granted user can read but neither owns nor writes, so an insert is refused with code
		// 3. A user not on the list cannot even open the calendar, also code 3.
		assertFalse(theirs.isOwner() || theirs.canWrite());
		assertEquals(List.of("shared"), summaries(theirs.lookupAppointments(at(4, 0, 0))));
		assertEquals(3, code(() -> theirs.insertAppt(new Appointment(at(4, 12, 0)))));
		assertEquals(3, code(() -> new Calendar("v4access", HOST, new AuthUser(NOBODY))));
	}

	@Test
	void handlerHearsAnotherClientsInsert() throws Exception {
		Calendar cal = new Calendar("v4events", HOST, true);
		AccessEntry editor = new AccessEntry(USER2, null, null);
		// Edit access lets the second user insert, which produces the event the handler waits for.
		editor.setAccess(AccessEntry.EDIT_ACCESS);
		cal.setCalendarAccess(new AccessEntry[] { editor }, null);
		CalendarEventsTest.Events heard = new CalendarEventsTest.Events();
		cal.setEventHandler(heard);
		insert(cal, at(4, 9, 0), null, "ours", null);
		Calendar theirs = new Calendar("v4events", HOST, new AuthUser(USER2));
		assertTrue(theirs.canWrite());
		int id = insert(theirs, at(4, 10, 0), null, "theirs", null).getIdentifier();
		// a version-1 callback names no event: the handler hears each one it asked for
		assertEquals(id, heard.next(CalEventType.ENTRY_ADDED | CalEventType.ENTRY_DELETED | CalEventType.ENTRY_UPDATED).getId());
		// Only the handler is removed; the calendars here are never closed with done.
		cal.setEventHandler(null);
	}
}
