/*
 * Opens one calendar through two or three Calendar objects on a server started in this JVM. One
 * object carries an Events handler, and changes are made through the others or through
 * cmsd5.Service; the test then waits on the handler's queue for the matching callback. Each test
 * uses its own calendar name, so one test's events never reach another's handler. The finally
 * blocks remove handlers and close calendars, so later callbacks have nowhere left to go.
 */
package sunw.jdt.cal.csa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import sunw.jdt.cal.cmsd5.Service;
import sunw.jdt.cal.cmsd5.cms_remove_args;
import sunw.jdt.cal.cmsd5.cms_return_code;
import sunw.jdt.cal.cmsd5.int32;
import sunw.jdt.cal.rpc.Buffer;

/**
 * Event callbacks through Calendar.setEventHandler, made by the stand-in calendar server (version 5)
 * of this JVM when another Calendar object changes the calendar.
 */
class CalendarEventsTest {
	static final String HOST = "localhost";

	@BeforeAll
	static void server() throws Exception {
		// Every test here needs the server running before any Calendar is opened.
		standin.CalendarServer.start();
	}

	/** Queues the entry events it hears. */
	static class Events implements CalEventHandler {
		/**
		 * Callbacks arrive on a thread other than the test's, so a blocking queue hands them
		 * across.
		 */
		final BlockingQueue<CalEvent> heard = new LinkedBlockingQueue<>();

		public int getEventsInterested() {
			// This mask asks for the three entry events. The logon test overrides it with the
			// logon and deletion flags instead.
			return CalEventType.ENTRY_ADDED | CalEventType.ENTRY_DELETED | CalEventType.ENTRY_UPDATED;
		}
		public void calendarLoggedOn(CalEvent evt) { heard.add(evt); }
		public void calendarDeleted(CalEvent evt) { heard.add(evt); }
		public void calendarAttrsUpdated(CalEvent evt) { heard.add(evt); }
		public void entryAdded(CalEvent evt) { heard.add(evt); }
		public void entryDeleted(CalEvent evt) { heard.add(evt); }
		public void entryUpdated(CalEvent evt) { heard.add(evt); }

		/** The next event, which must come within a few seconds. */
		CalEvent next(int type) throws InterruptedException {
			// poll returns null after five seconds with nothing queued. assertNotNull then fails
			// with "no event" instead of the test hanging.
			CalEvent evt = heard.poll(5, TimeUnit.SECONDS);
			assertNotNull(evt, "no event");
			assertEquals(type, evt.getEvent());
			return evt;
		}
	}

	// hour:00 on the day-th of March 2030, local time
	static Date at(int day, int hour) {
		java.util.Calendar c = java.util.Calendar.getInstance();
		// clear zeroes seconds and milliseconds, so two calls with the same day and hour give
		// equal Dates, as the getDate assertions need.
		c.clear();
		c.set(2030, java.util.Calendar.MARCH, day, hour, 0);
		return c.getTime();
	}

	@Test
	void anotherClientsInsertUpdateAndDeleteReachTheHandler() throws Exception {
		// The true argument creates the calendar. The second Calendar opens the same one as a
		// separate client.
		Calendar mine = new Calendar("evtchanges", HOST, true);
		Calendar other = new Calendar("evtchanges", HOST);
		Events h = new Events();
		mine.setEventHandler(h);
		try {
			Appointment a = new Appointment(at(4, 9), at(4, 10));
			a.setRepeat(new Repeat(1, 3));
			// The identifier returned by the insert is the one the ENTRY_ADDED event must carry.
			int id = other.insertAppt(a).getIdentifier();
			CalEvent added = h.next(CalEventType.ENTRY_ADDED);
			assertEquals(id, added.getId());
			assertEquals(at(4, 9), added.getDate());
			// The event reports that the inserted appointment repeats.
			assertTrue(added.getRepeats());

			Appointment b = other.lookupApptById(id);
			b.setSummary("moved");
			b = other.updateAppt(b);
			CalEvent updated = h.next(CalEventType.ENTRY_UPDATED);
			assertEquals(id, updated.getId());
			// The update event carries both the original id and the id the update returned.
			assertEquals(b.getIdentifier(), updated.getNewId());

			other.deleteAppt(b, new Scope(1));
			CalEvent deleted = h.next(CalEventType.ENTRY_DELETED);
			assertEquals(id, deleted.getId());
			// The deletion event echoes the scope given to deleteAppt and the start of the deleted
			// instance.
			assertEquals(1, deleted.getScope());
			assertEquals(b.getStartDate(), deleted.getDate());
		} finally {
			mine.setEventHandler(null);
			mine.done();
		}
	}

	@Test
	void anotherClientsOpenAndTheRemovalReachTheHandler() throws Exception {
		Calendar mine = new Calendar("evtlogon", HOST, true);
		Events h = new Events() {
			public int getEventsInterested() {
				return CalEventType.CALENDAR_LOGON | CalEventType.CALENDAR_DELETED;
			}
		};
		mine.setEventHandler(h);
		// Service is used directly because calendar removal is made through it, not through a
		// Calendar method.
		Service svc = new Service(HOST, new AuthUser(System.getProperty("user.name")));
		try {
			// Opening the calendar as another user, and closing it at once, is enough to produce
			// the logon event.
			new Calendar("evtlogon", HOST, new AuthUser("daemon")).done();
			h.next(CalEventType.CALENDAR_LOGON);
			cms_remove_args remove = new cms_remove_args();
			remove.cal = new Buffer("evtlogon");
			remove.pid = new int32(0);
			svc.CMS_REMOVE_CALENDAR(remove, new cms_return_code());
			h.next(CalEventType.CALENDAR_DELETED);
		} finally {
			svc.close();
			mine.setEventHandler(null);
			mine.done();
		}
	}

	@Test
	void registrationTheServerRefusesThrows() throws Exception {
		Calendar mine = new Calendar("evtrefused", HOST, true);
		Service svc = new Service(HOST, new AuthUser(System.getProperty("user.name")));
		try {
			cms_remove_args remove = new cms_remove_args();
			remove.cal = new Buffer("evtrefused");
			remove.pid = new int32(0);
			svc.CMS_REMOVE_CALENDAR(remove, new cms_return_code());
			// Once the calendar is removed, registering a handler on it throws CalendarException.
			assertThrows(CalendarException.class, () -> mine.setEventHandler(new Events()));
		} finally {
			svc.close();
		}
	}

	@Test
	void ownInsertsAreNotReportedBack() throws Exception {
		Calendar mine = new Calendar("evtown", HOST, true);
		Calendar other = new Calendar("evtown", HOST);
		Events h = new Events();
		mine.setEventHandler(h);
		try {
			mine.insertAppt(new Appointment(at(5, 9)));
			// the server calls back in the order of the changes, so ours came first
			int id = other.insertAppt(new Appointment(at(5, 10))).getIdentifier();
			assertEquals(id, h.next(CalEventType.ENTRY_ADDED).getId());
			// Nothing is left queued, so the insert made through the handler's own Calendar never
			// produced an event.
			assertTrue(h.heard.isEmpty());
		} finally {
			mine.setEventHandler(null);
			mine.done();
		}
	}

	@Test
	void accessListChangeResetsTheCachedList() throws Exception {
		Calendar mine = new Calendar("evtaccess", HOST, true);
		Calendar other = new Calendar("evtaccess", HOST);
		try {
			// A newly created calendar's access list starts with "world".
			assertEquals("world", mine.getAccessEntries()[0].getLogin());
			other.setCalendarAccess(new AccessEntry[] { new AccessEntry("daemon", null, null) }, null);
			// No handler is registered here, yet the cached list must pick up the other client's
			// change. The loop re-reads it every 20 ms for up to five seconds, because the change
			// reaches this client asynchronously.
			long deadline = System.currentTimeMillis() + 5000;
			while (!mine.getAccessEntries()[0].getLogin().equals("daemon") && System.currentTimeMillis() < deadline)
				Thread.sleep(20);
			assertEquals("daemon", mine.getAccessEntries()[0].getLogin());
		} finally {
			mine.done();
			other.done();
		}
	}

	@Test
	void nothingArrivesAfterTheHandlerIsRemoved() throws Exception {
		Calendar mine = new Calendar("evtgone", HOST, true);
		Calendar other = new Calendar("evtgone", HOST);
		Events gone = new Events(), still = new Events();
		mine.setEventHandler(gone);
		mine.setEventHandler(null);
		// The first handler is registered, removed and its calendar closed before any change is
		// made.
		mine.done();
		// a handler that stays shows when the insert's callback has been made
		Calendar third = new Calendar("evtgone", HOST);
		third.setEventHandler(still);
		try {
			int id = other.insertAppt(new Appointment(at(6, 9))).getIdentifier();
			assertEquals(id, still.next(CalEventType.ENTRY_ADDED).getId());
			// By the time the remaining handler has its event, the removed one would have heard
			// the same insert had it still been registered.
			assertTrue(gone.heard.isEmpty());
		} finally {
			third.setEventHandler(null);
			third.done();
		}
	}
}
