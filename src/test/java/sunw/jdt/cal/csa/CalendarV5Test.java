/*
 * Drives Calendar against a version-5 server started in this JVM, covering open and create,
 * lookups, inserts, scoped updates and deletes, reminders, access lists, connection sharing and
 * text export. It also makes the cmsd5.Service calls directly. The static helpers are reused by
 * CalendarV4Test, so their expectations must hold under both server versions. Each test works on
 * its own calendar name, and server state lasts for the whole JVM run.
 */
package sunw.jdt.cal.csa;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import sunw.jdt.cal.cmsd5.Service;
import sunw.jdt.cal.cmsd5.cms_archive_args;
import sunw.jdt.cal.cmsd5.cms_archive_res;
import sunw.jdt.cal.cmsd5.cms_attr_name;
import sunw.jdt.cal.cmsd5.cms_attribute;
import sunw.jdt.cal.cmsd5.cms_entries_res;
import sunw.jdt.cal.cmsd5.cms_enumerate_args;
import sunw.jdt.cal.cmsd5.cms_enumerate_calendar_attr_res;
import sunw.jdt.cal.cmsd5.cms_get_entry_attr_args;
import sunw.jdt.cal.cmsd5.cms_get_entry_attr_res;
import sunw.jdt.cal.cmsd5.cms_key;
import sunw.jdt.cal.cmsd5.cms_list_calendars_res;
import sunw.jdt.cal.cmsd5.cms_remove_args;
import sunw.jdt.cal.cmsd5.cms_restore_args;
import sunw.jdt.cal.cmsd5.cms_return_code;
import sunw.jdt.cal.cmsd5.int32;
import sunw.jdt.cal.rpc.Buffer;

/** The calendar jobs through Calendar, against the stand-in calendar server (version 5) of this JVM. */
class CalendarV5Test {
	static final String HOST = "localhost";

	@BeforeAll
	static void server() throws Exception {
		// The server must be running before any Calendar is opened.
		standin.CalendarServer.start();
	}

	// hour:min on the day-th of March 2030 (the 4th is a Monday), local time
	static Date at(int day, int hour, int min) {
		java.util.Calendar c = java.util.Calendar.getInstance();
		// clear zeroes seconds and milliseconds so equal arguments give equal Dates. Lenient
		// rollover lets callers pass days past the end of the month.
		c.clear();
		c.set(2030, java.util.Calendar.MARCH, day, hour, min);
		return c.getTime();
	}

	static Appointment insert(Calendar cal, Date start, Date end, String summary, Repeat r) throws CalendarException {
		// A null end gives an appointment with a start only.
		Appointment a = new Appointment(start, end);
		a.setSummary(summary);
		if (r != null)
			a.setRepeat(r);
		return cal.insertAppt(a);
	}

	static List<String> summaries(Appointment[] appts) {
		List<String> l = new ArrayList<>();
		// A null array, which lookups return when nothing matches, gives an empty list.
		for (int i = 0; appts != null && i < appts.length; i++)
			l.add(appts[i].getSummary());
		return l;
	}

	static List<Date> starts(Appointment[] appts) {
		List<Date> l = new ArrayList<>();
		for (int i = 0; appts != null && i < appts.length; i++)
			l.add(appts[i].getStartDate());
		return l;
	}

	static Appointment[] march(Calendar cal) throws CalendarException {
		// Both bounds lie inside the month, so every test appointment on days 4 to 31 is covered.
		return cal.lookupAppointments(at(1, 0, 0), at(31, 23, 59));
	}

	/** Two reminded appointments and one without: the next reminders come one at a time, in order. */
	static void remindersInTurn(Calendar cal) throws CalendarException {
		// Day 5 is inserted before day 4, so the reminder order below cannot come from insertion
		// order.
		for (int day = 5; day >= 4; day--) {
			Appointment a = new Appointment(at(day, 10, 0));
			a.setSummary("call " + day);
			a.setReminder(new Reminder(900));
			cal.insertAppt(a);
		}
		insert(cal, at(4, 9, 0), null, "no reminder", null);
		// Reminder(900) gives a lead time of 900 s before 10:00, so the first reminder runs at
		// 9:45 on day 4. Each call returns only the next reminder after the given time, and the
		// appointment without a reminder is never returned.
		ReminderRef[] r = cal.getReminder(at(1, 0, 0));
		assertEquals(1, r.length);
		assertEquals(at(4, 9, 45), r[0].getRunTime());
		assertEquals("call 4", r[0].getAppointment().getSummary());
		assertEquals("call 5", cal.getReminder(at(4, 9, 45))[0].getAppointment().getSummary());
		// Nothing is due after 9:45 on day 5, so the call returns null, not an empty array.
		assertNull(cal.getReminder(at(5, 9, 45)));
	}

	static int code(Executable job) {
		// The job must throw CalendarException, and its error code is returned for the caller to
		// compare.
		return assertThrows(CalendarException.class, job).getErrorCode();
	}

	@Test
	void openAndCreate() throws Exception {
		// Opening a calendar that does not exist, without create, fails with code 1.
		assertEquals(1, code(() -> new Calendar("v5open", HOST)));
		Calendar cal = new Calendar("v5open", HOST, true);
		assertTrue(cal.justCreated());
		assertTrue(cal.isOwner() && cal.canWrite());
		assertEquals(5, cal.getServerVersion());
		// Version 5 reports data version 4.
		assertEquals(4, cal.getDataVersion());
		// Creating a calendar that already exists opens it instead, so justCreated is false.
		assertFalse(new Calendar("v5open", HOST, true).justCreated());
		assertEquals("v5open", new Calendar("v5open@" + HOST).getName());
		// An empty name is refused with code 19. So is a single name string with no @host part.
		assertEquals(19, code(() -> new Calendar("", HOST, true)));
		assertEquals(19, code(() -> new Calendar("v5open")));
	}

	@Test
	void lookupByDayRangeAndSummary() throws Exception {
		Calendar cal = new Calendar("v5lookup", HOST, true);
		insert(cal, at(4, 12, 0), null, "team lunch", null);
		insert(cal, at(4, 9, 0), null, "standup", null);
		insert(cal, at(5, 9, 0), null, "review", null);
		assertEquals(List.of("standup", "team lunch"), summaries(cal.lookupAppointments(at(4, 15, 0))));
		// The range from 10:00 on day 4 to 9:00 on day 5 leaves out standup at 9:00 on day 4. It
		// includes team lunch at 12:00 and review at exactly 9:00 on day 5.
		assertEquals(List.of("team lunch", "review"), summaries(cal.lookupAppointments(at(4, 10, 0), at(5, 9, 0))));
		LookupCriteria lc = new LookupCriteria();
		// CONTAIN matches a substring of the value under entry attribute name 25.
		lc.addCriterion(LookupCriteria.CONTAIN, new Attribute(EntryAttributeNames.getName(25), new StringValue("lunch")));
		assertEquals(List.of("team lunch"), summaries(cal.lookupAppointments(lc)));
		// a range read in a time zone that moves to daylight saving time that day
		Date t = new Date(java.time.Instant.parse("2030-03-10T14:30:00Z").toEpochMilli());
		insert(cal, t, null, "dst", null);
		assertEquals(List.of("dst"), summaries(cal.lookupAppointments(new Date(t.getTime() - 1800000),
			new Date(t.getTime() + 1800000), TimeZone.getTimeZone("America/New_York"))));
	}

	@Test
	void lookupByIdAndByIdAndDay() throws Exception {
		Calendar cal = new Calendar("v5byid", HOST, true);
		insert(cal, at(4, 8, 0), null, "other", null);
		// Three instances fall on days 4, 5 and 6. Day 7 and an id 1000 higher find nothing and
		// return null.
		int id = insert(cal, at(4, 9, 0), null, "daily", new Repeat(1, 3)).getIdentifier();
		assertEquals(at(4, 9, 0), cal.lookupApptById(id).getStartDate());
		Appointment second = cal.lookupAppointment(id, at(5, 9, 0));
		assertEquals("daily", second.getSummary());
		assertEquals(at(5, 9, 0), second.getStartDate());
		assertNull(cal.lookupAppointment(id, at(7, 9, 0)));
		assertNull(cal.lookupApptById(id + 1000));
	}

	@Test
	void insertReadsBack() throws Exception {
		Calendar cal = new Calendar("v5insert", HOST, true);
		Appointment a = new Appointment(at(4, 10, 0), at(4, 11, 30));
		a.setSummary("planning");
		a.setReminder(new Reminder(600));
		// Repeat(2, 3) reads back with type 2 and three instances seven days apart: days 4, 11 and
		// 18.
		a.setRepeat(new Repeat(2, 3));
		a.setClassification(new Classification(1));
		int id = cal.insertAppt(a).getIdentifier();
		Appointment b = cal.lookupApptById(id);
		assertEquals(at(4, 11, 30), b.getEndDate());
		assertEquals(600, b.getReminder().getLeadTime());
		assertEquals(2, b.getRepeat().getType());
		assertEquals(3, b.getRepeat().getTimes());
		assertEquals(1, b.getClassification().getValue());
		assertTrue(b.getOrganizer().startsWith(System.getProperty("user.name") + "@"));
		// A creation date is present after an insert, though none was set.
		assertTrue(b.getDateCreated() != null);
		assertEquals(List.of(at(4, 10, 0), at(11, 10, 0), at(18, 10, 0)), starts(march(cal)));
	}

	/** The end of a repeat, read back from the recurrence rule the library makes of it. */
	@Test
	void repeatEndFromTheRule() throws Exception {
		Calendar cal = new Calendar("v5ruleend", HOST, true);
		Appointment a = new Appointment(at(4, 12, 0));
		// A repeat count of 0 leaves the end to the date stored under attribute 33, which is noon
		// on day 19.
		a.setRepeat(new Repeat(RepeatType.DAILY, 0));
		a.mentry.setAttributeValue(33, new DateTimeValue(at(19, 12, 0)));
		int id = cal.insertAppt(a).getIdentifier();
		// The read-back end is the last instance before that date, noon on day 18, plus 2000 ms.
		assertEquals(new Date(at(18, 12, 0).getTime() + 2000), cal.lookupApptById(id).getApptEndDate());
	}

	/** Copies of an attribute with no value and of an appointment repeating every three weeks. */
	@Test
	void copies() throws Exception {
		// Cloning an attribute whose value was never set keeps the value null.
		assertNull(((Attribute) new Attribute(EntryAttributeNames.getName(25)).clone()).getValue());
		Calendar cal = new Calendar("v5copy", HOST, true);
		Repeat r = new Repeat(RepeatType.EVERY_NWEEKS, 2);
		// Frequency 3 with two instances gives days 4 and 25, twenty-one days apart.
		r.setFrequency(3);
		Appointment a = new Appointment(at(4, 9, 0));
		a.setRepeat(r);
		// Inserting the clone shows that the clone keeps the repeat rule and its frequency.
		cal.insertAppt((Appointment) a.clone());
		assertEquals(List.of(at(4, 9, 0), at(25, 9, 0)), starts(march(cal)));
	}

	@Test
	void updateAllInstancesAndOne() throws Exception {
		Calendar cal = new Calendar("v5update", HOST, true);
		insert(cal, at(4, 9, 0), at(4, 10, 0), "daily", new Repeat(1, 5));
		// The day-6 instance is changed without a scope, so the new summary and times apply to
		// every instance. All five starts move to 11:00 and ends to 12:00.
		Appointment third = cal.lookupAppointments(at(6, 0, 0))[0];
		third.setSummary("moved");
		third.setStartAndEndDate(at(6, 11, 0), at(6, 12, 0));
		// The returned appointment has the new start of the instance that was edited.
		assertEquals(at(6, 11, 0), cal.updateAppt(third).getStartDate());
		Appointment[] all = march(cal);
		assertEquals(List.of(at(4, 11, 0), at(5, 11, 0), at(6, 11, 0), at(7, 11, 0), at(8, 11, 0)), starts(all));
		assertEquals(at(8, 12, 0), all[4].getEndDate());
		assertEquals(List.of("moved"), summaries(cal.lookupAppointments(at(8, 0, 0))));

		Appointment second = all[1];
		second.setSummary("once");
		// Scope(1) detaches the second instance, which comes back as non-repeating. The other four
		// keep the "moved" summary.
		assertFalse(cal.updateAppt(second, new Scope(1)).getRepeat().repeats());
		assertEquals(List.of("moved", "once", "moved", "moved", "moved"), summaries(march(cal)));
		assertFalse(cal.lookupAppointments(at(5, 0, 0))[0].getRepeat().repeats());
	}

	@Test
	void deleteByScope() throws Exception {
		Calendar cal = new Calendar("v5delete", HOST, true);
		Appointment single = insert(cal, at(4, 9, 0), null, "single", null);
		insert(cal, at(4, 14, 0), null, "daily", new Repeat(1, 4));
		cal.deleteAppt(single);
		assertNull(cal.lookupApptById(single.getIdentifier()));
		// The daily series covers days 4–7. Scope(1) on day 5 leaves days 4, 6 and 7, and Scope(2)
		// on day 6 removes days 6 and 7. Scope(0) on the rest removes everything, after which
		// march returns null.
		cal.deleteAppt(cal.lookupAppointments(at(5, 0, 0))[0], new Scope(1));
		assertEquals(List.of(at(4, 14, 0), at(6, 14, 0), at(7, 14, 0)), starts(march(cal)));
		cal.deleteAppt(cal.lookupAppointments(at(6, 0, 0))[0], new Scope(2));
		assertEquals(List.of(at(4, 14, 0)), starts(march(cal)));
		cal.deleteAppt(march(cal)[0], new Scope(0));
		assertNull(march(cal));
	}

	@Test
	void nextReminders() throws Exception {
		Calendar cal = new Calendar("v5remind", HOST, true);
		remindersInTurn(cal);
		// A user not on the access list gets code 3, whether the open or the reminder call is the
		// one that fails.
		assertEquals(3, code(() -> new Calendar("v5remind", HOST, new AuthUser("daemon")).getReminder(at(1, 0, 0))));
	}

	@Test
	void accessListAndSecondUser() throws Exception {
		Calendar cal = new Calendar("v5access", HOST, true);
		insert(cal, at(4, 9, 0), null, "shared", null);
		assertEquals("world", cal.getAccessEntries()[0].getLogin());
		// Null arguments give a view-only entry, which replaces the default "world" entry.
		cal.setCalendarAccess(new AccessEntry[] { new AccessEntry("daemon", null, null) }, null);
		AccessEntry[] back = cal.getAccessEntries();
		assertEquals(1, back.length);
		assertEquals("daemon", back[0].getLogin());
		assertEquals(AccessEntry.VIEW_ACCESS, back[0].getAccess());

		Calendar theirs = new Calendar("v5access", HOST, new AuthUser("daemon"));
		assertFalse(theirs.isOwner() || theirs.canWrite());
		assertEquals(List.of("shared"), summaries(theirs.lookupAppointments(at(4, 0, 0))));
		assertEquals(3, code(() -> theirs.insertAppt(new Appointment(at(4, 12, 0)))));
		assertEquals(3, code(() -> new Calendar("v5access", HOST, new AuthUser("bin"))));
	}

	@Test
	void hostsForOwnerAccess() throws Exception {
		Calendar cal = new Calendar("v5hosts", HOST, true);
		// There is no host list until one is set. Passing null entries with a host array sets only
		// the hosts, and the order is not kept, so the result is sorted.
		assertNull(cal.getHostsForOwnerAccess());
		cal.setCalendarAccess(null, new String[] { "hostA", "hostB" });
		String[] hosts = cal.getHostsForOwnerAccess();
		Arrays.sort(hosts);
		assertArrayEquals(new String[] { "hostA", "hostB" }, hosts);
	}

	/** After a cleanup, two users of the shared connection and one close leave it open. */
	@Test
	void connectionCountAfterCleanup() throws Exception {
		AuthUser user = new AuthUser("sys");
		Connection conn = CmsdClient.getConnection(HOST, user);
		// cleanup runs on the shared connection before the two further getConnection calls reuse
		// it.
		conn.cleanup();
		CmsdClient.getConnection(HOST, user);
		// A single close on one of two users must leave the version-5 service open.
		CmsdClient.getConnection(HOST, user).close();
		assertNotNull(conn.svc5);
	}

	@Test
	void xSunAeFileString() throws Exception {
		Calendar cal = new Calendar("v5text", HOST, true);
		// The appointment at 13:05–14:30 on day 4, repeating daily twice, has its second instance
		// on day 5.
		insert(cal, at(4, 13, 5), at(4, 14, 30), "line one\nline two", new Repeat(1, 2));
		// The expected text uses m/d/yyyy dates and lowercase am/pm times, and continues each
		// extra summary line after a tab.
		assertEquals("\n\n\t** Calendar Appointment **\n\tDate: 3/5/2030\n\tStart: 1:05pm\n\tEnd: 2:30pm"
			+ "\n\tRepeat: Daily\n\tFor: 2\n\tWhat: line one\n\tline two\n\n",
			cal.lookupAppointments(at(5, 0, 0))[0].to_X_sun_ae_file_string());
	}

	static cms_attr_name name(String n) {
		// Only the name is set; the number is left at its default.
		cms_attr_name a = new cms_attr_name();
		a.name = new Buffer(n);
		return a;
	}

	static int seconds(Date d) {
		// Milliseconds are divided down to seconds and cast to int, as the key time fields are
		// int32.
		return (int) (d.getTime() / 1000);
	}

	/** The version-5 calls that no Calendar method makes, through cmsd5.Service. */
	@Test
	void serviceListsEnumeratesArchivesAndRemoves() throws Exception {
		Calendar cal = new Calendar("v5svc", HOST, true);
		int once = insert(cal, at(4, 9, 0), at(4, 10, 0), "once", null).getIdentifier();
		int daily = insert(cal, at(5, 9, 0), null, "daily", new Repeat(RepeatType.DAILY, 3)).getIdentifier();
		Service svc = new Service(HOST, new AuthUser(System.getProperty("user.name")));
		Service other = new Service(HOST, new AuthUser("daemon"));
		try {
			cms_list_calendars_res list = new cms_list_calendars_res();
			svc.CMS_LIST_CALENDARS(list);
			// The list of names must include the calendar just created.
			assertTrue(Arrays.toString(list.names).contains("v5svc"));
			cms_enumerate_calendar_attr_res calAttrs = new cms_enumerate_calendar_attr_res();
			svc.CMS_ENUMERATE_CALENDAR_ATTR(new Buffer("v5svc"), calAttrs);
			// The first calendar attribute name is the access list.
			assertEquals("-//XAPIA/CSA/CALATTR//NONSGML Access List//EN", calAttrs.names[0].name.val);

			cms_get_entry_attr_args get = new cms_get_entry_attr_args();
			get.cal = new Buffer("v5svc");
			// The second key uses id 999, which no entry has. The result chain gives one status
			// per key in the same order.
			get.keys = new cms_key[] { new cms_key(seconds(at(4, 9, 0)), once), new cms_key(seconds(at(4, 9, 0)), 999) };
			get.names = new cms_attr_name[] { name(EntryAttributeNames.names[25]) };
			cms_get_entry_attr_res got = new cms_get_entry_attr_res();
			svc.CMS_GET_ENTRY_ATTR(get, got);
			assertEquals(0, got.entries.stat.data);
			assertEquals("once", new StringValue(got.entries.attrs[0].value).getString());
			assertEquals(CsaReturnCode.CSA_E_INVALID_PARAMETER, got.entries.next.stat.data);

			cms_enumerate_args seq = new cms_enumerate_args();
			seq.cal = new Buffer("v5svc");
			seq.id = new int32(daily);
			// The daily series runs on days 5, 6 and 7. Enumerating from day 6 returns only days 6
			// and 7, and the chain ends after them.
			seq.start = new int32(seconds(at(6, 0, 0)));
			seq.end = new int32(seconds(at(31, 0, 0)));
			cms_entries_res instances = new cms_entries_res();
			svc.CMS_ENUMERATE_SEQUENCE(seq, instances);
			assertEquals(seconds(at(6, 9, 0)), instances.entries.key.time.data);
			assertEquals(seconds(at(7, 9, 0)), instances.entries.next.key.time.data);
			assertNull(instances.entries.next.next);

			cms_archive_args archive = new cms_archive_args();
			archive.cal = new Buffer("v5svc");
			// With delete set, archiving entries whose summary matches "daily" under op 1 also
			// removes them from the calendar. Only "once" is left.
			archive.delete = true;
			archive.char_set = new Buffer("");
			cms_attribute summary = new cms_attribute();
			summary.name = name(EntryAttributeNames.names[25]);
			summary.value = new StringValue("daily").toCmsValue();
			archive.attrs = new cms_attribute[] { summary };
			archive.ops = new int32[] { new int32(1) };
			cms_archive_res archived = new cms_archive_res();
			svc.CMS_ARCHIVE(archive, archived);
			assertEquals(List.of("once"), summaries(march(cal)));
			cms_restore_args restore = new cms_restore_args();
			restore.cal = new Buffer("v5svc");
			restore.data = archived.data;
			restore.char_set = new Buffer("");
			// Empty attrs and ops restore everything in the archived data, bringing back the three
			// daily instances.
			restore.attrs = new cms_attribute[0];
			restore.ops = new int32[0];
			cms_return_code stat = new cms_return_code();
			svc.CMS_RESTORE(restore, stat);
			assertEquals(List.of("once", "daily", "daily", "daily"), summaries(march(cal)));

			cms_remove_args remove = new cms_remove_args();
			remove.cal = new Buffer("v5svc");
			remove.pid = new int32(0);
			// The same status object is reused, and each call overwrites it. The other user lacks
			// authority to remove the calendar; the owner succeeds with 0, and the list then no
			// longer names the calendar.
			other.CMS_REMOVE_CALENDAR(remove, stat);
			assertEquals(CsaReturnCode.CSA_E_NO_AUTHORITY, stat.data);
			svc.CMS_REMOVE_CALENDAR(remove, stat);
			assertEquals(0, stat.data);
			svc.CMS_LIST_CALENDARS(list);
			assertFalse(Arrays.toString(list.names).contains("v5svc"));
		} finally {
			svc.close();
			other.close();
		}
	}
}
