/*
 * Answers version-4 calendar-manager RPC calls: dispatch decodes each procedure's arguments from
 * the XDR stream, maps the table name (the part before '@') onto the shared CalendarStore and
 * converts between cmsd4 Appt records and the store's entry attributes. The table calls first
 * check the caller's rights (the 0x8000 right or the needed version-4 bits). They then answer one
 * Table_Res whose status becomes access_notable or access_failed when the store refuses. Inserts,
 * deletes and changes afterwards queue a version-1 callback carrying the changed Uid to every
 * listener registered on that calendar.
 */
package standin;

import static standin.CalendarStore.*;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import sunw.jdt.cal.cmsd4.Access_Args;
import sunw.jdt.cal.cmsd4.Access_Entry;
import sunw.jdt.cal.cmsd4.Access_Status;
import sunw.jdt.cal.cmsd4.Appt;
import sunw.jdt.cal.cmsd4.ApptAttribute;
import sunw.jdt.cal.cmsd4.Args;
import sunw.jdt.cal.cmsd4.Id;
import sunw.jdt.cal.cmsd4.Registration;
import sunw.jdt.cal.cmsd4.Registration_Status;
import sunw.jdt.cal.cmsd4.Service;
import sunw.jdt.cal.cmsd4.Table_Args;
import sunw.jdt.cal.cmsd4.Table_Op_Args;
import sunw.jdt.cal.cmsd4.Table_Res_Type;
import sunw.jdt.cal.cmsd4.Table_Status;
import sunw.jdt.cal.cmsd4.Uid;
import sunw.jdt.cal.cmsd4.V4Reminder;
import sunw.jdt.cal.cmsd5.attr_value_type;
import sunw.jdt.cal.cmsd5.cms_access_entry;
import sunw.jdt.cal.cmsd5.cms_attribute;
import sunw.jdt.cal.cmsd5.cms_attribute_value;
import sunw.jdt.cal.cmsd5.cms_entry;
import sunw.jdt.cal.cmsd5.cms_reminder_ref;
import sunw.jdt.cal.cmsd5.uint32;
import sunw.jdt.cal.csa.CsaReturnCode;
import sunw.jdt.cal.csa.DateTimeValue;
import sunw.jdt.cal.csa.Iso8601;
import sunw.jdt.cal.csa.Reminder;
import sunw.jdt.cal.csa.ReminderValue;
import sunw.jdt.cal.csa.Repeat;
import sunw.jdt.cal.csa.Sint32Value;
import sunw.jdt.cal.csa.StringValue;
import sunw.jdt.cal.csa.Uint32Value;
import sunw.jdt.cal.rpc.Buffer;
import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdrout_upcall;
import sunw.jdt.cal.rpc.xdrout_upcall_priv;

/**
 * Stands in for a calendar manager server that speaks only version 4: the stand-in's version-4 mode
 * (CalendarServer -v4), program 100068 version 4 over the same store and rules. A table "name@host" is
 * the calendar name; an appointment (cmsd4 Appt) is kept as entry attributes; the access list holds the
 * version-4 bits read 1, write 2, delete 4. Changes are called back (version 1: a Table_Res with the
 * changed appointment's Uid).
 */
class V4Dispatch extends CalendarServer {
	static final int READ = 1, WRITE = 2, DELETE = 4;
	static final String SUMMARY = E + "Summary//EN", TYPE = E + "Type//EN", CLASS = E + "Classification//EN",
		SHOWTIME = P + "Show Time//EN";
	/** The reminder codes of ApptAttribute and the reminder attributes they stand for. */
	static final String[] CODES = { "bp", "fl", "ml", "op" }, REMINDERS = { E + "Audio Reminder//EN",
		E + "Flashing Reminder//EN", E + "Mail Reminder//EN", E + "Popup Reminder//EN" };
	/** cmsd4 Interval -> the store's repeat type (Repeat.toV4RepeatType maps back). */
	static final int[] REPEAT = { 0, 1, 2, 3, 5, 6, 4, 7, 8, 9, 14, 10, 11, 12, 13 };

	V4Dispatch(CalendarStore store) {
		super(store);
	}

	long vers() {
		return Service.TABLEVERS4;
	}

	public xdrout_upcall dispatch(int proc, xdr_basic xdrs) throws IOException {
		Caller who = caller.get();
		switch (proc) {
		case Service.RTABLE_CREATE_PROC:
			return create(new Table_Op_Args(xdrs), who);
		case Service.RTABLE_GET_ACCESS_PROC:
			return getAccess(new Access_Args(xdrs), who);
		case Service.RTABLE_SET_ACCESS_PROC:
			return setAccess(new Access_Args(xdrs), who);
		case Service.REGISTER_CALLBACK_PROC:
		case Service.DEREGISTER_CALLBACK_PROC:
			return register(new Registration(xdrs), who, proc == Service.REGISTER_CALLBACK_PROC);
		case Service.RTABLE_LOOKUP_PROC:
		case Service.RTABLE_LOOKUP_RANGE_PROC:
		case Service.RTABLE_INSERT_PROC:
		case Service.RTABLE_DELETE_PROC:
		case Service.RTABLE_CHANGE_PROC:
		case Service.RTABLE_LOOKUP_NEXT_REMINDER_PROC:
			return table(proc, new Table_Args(xdrs), who);
		default:
			return null;
		}
	}

	static String name(String target) {
		int i = target.indexOf('@');
		return i < 0 ? target : target.substring(0, i);
	}

	/** The table, when the caller (the owner, or one whose version-4 bits hold need) may act on it. */
	Cal table(String target, Caller who, int need) throws Fail {
		Cal c = store.calendar(name(target), who, 0);
		long r = store.rights(c, who);
		if ((r & 0x8000L) == 0 && (r & need) != need)
			throw new Fail(CsaReturnCode.CSA_E_NO_AUTHORITY);
		return c;
	}

	/** A new table owned by the caller; its access list gives "world" read. */
	xdrout_upcall create(Table_Op_Args a, Caller who) {
		Table_Status s = new Table_Status();
		try {
			store.create(name(a.target.val), null, who);
			store.setCalAttrs(store.calendar(name(a.target.val), who, 0), new cms_attribute[] {
				attr(ACCESS, accessList(world())) });
		} catch (Fail f) {
			s.value = Table_Status.tbl_exist;
		}
		return s;
	}

	static Access_Entry world() {
		Access_Entry e = new Access_Entry();
		e.who = new Buffer("world");
		e.access_type = READ;
		return e;
	}

	/** The access list; a missing table answers an empty target. */
	xdrout_upcall getAccess(Access_Args a, Caller who) {
		Access_Args r = new Access_Args();
		r.target = new Buffer("");
		try {
			cms_attribute al = store.calendar(name(a.target.val), who, 0).attrs.get(ACCESS);
			r.target = a.target;
			Access_Entry tail = null;
			for (cms_access_entry e = al == null ? null : al.value.type__access_list_value; e != null; e = e.next) {
				Access_Entry v = new Access_Entry();
				v.who = e.user;
				v.access_type = (int) e.rights.data;
				if (tail == null)
					r.access_list = v;
				else
					tail.next = v;
				tail = v;
			}
		} catch (Fail f) {
		}
		return r;
	}

	xdrout_upcall setAccess(Access_Args a, Caller who) {
		Access_Status s = new Access_Status();
		try {
			Cal c = store.calendar(name(a.target.val), who, 0);
			if ((store.rights(c, who) & 0x8000L) == 0)
				s.pda_enum = Access_Status.access_failed;
			else
				store.setCalAttrs(c, new cms_attribute[] { attr(ACCESS, accessList(a.access_list)) });
		} catch (Fail f) {
			s.pda_enum = Access_Status.access_notable;
		}
		return s;
	}

	static cms_attribute_value accessList(Access_Entry e) {
		cms_attribute_value v = new cms_attribute_value();
		v.type = new attr_value_type(10);
		cms_access_entry tail = null;
		for (; e != null; e = e.next) {
			cms_access_entry c = new cms_access_entry();
			c.user = e.who;
			c.rights = new uint32(e.access_type);
			if (tail == null)
				v.type__access_list_value = c;
			else
				tail.next = c;
			tail = c;
		}
		return v;
	}

	xdrout_upcall register(Registration a, Caller who, boolean reg) {
		Registration_Status s = new Registration_Status();
		try {
			String n = name(a.target.val);
			store.calendar(n, who, 0);
			CalendarStore.Registration r = new CalendarStore.Registration(n, 0, a.prognum, a.versnum, a.procnum, who.host);
			if (reg)
				store.register(r);
			else
				store.unregister(r);
			s.pda_enum = reg ? Registration_Status.registered : Registration_Status.deregistered;
		} catch (Fail f) {
			s.pda_enum = Registration_Status.reg_notable;
		}
		return s;
	}

	// ---- the table calls: a Table_Res (status, then the union: tag and its member)

	xdrout_upcall table(int proc, Table_Args ta, Caller who) {
		int status = Access_Status.access_ok, tag = Table_Res_Type.AP;
		xdrout_upcall_priv res = null;
		Args a = ta.args;
		String t = ta.target.val;
		try {
			switch (proc) {
			case Service.RTABLE_LOOKUP_PROC: {
				Cal c = table(t, who, READ);
				List<cms_entry> l = new ArrayList<>();
				synchronized (store) {
					for (Uid u = a.key; u != null; u = u.next)
						for (CalendarStore.Entry e : c.entries)
							if (e.id == u.appt_id.key && !starts(e, u.appt_id.tick, u.appt_id.tick, 1, true).isEmpty())
								l.add(instance(e, u.appt_id.tick));
				}
				res = chain(l);
				break;
			}
			case Service.RTABLE_LOOKUP_RANGE_PROC:
				// bounds exclusive
				res = chain(store.lookup(table(t, who, READ), new cms_attribute[] { startAt(a.range.key1), startAt(a.range.key2) },
					new int[] { 3, 4 }));
				break;
			case Service.RTABLE_INSERT_PROC: {
				Cal c = table(t, who, WRITE);
				cms_entry e = store.insert(c, attrs(a.appt, false, false), who);
				res = appt(e);
				notify(c, e.key.time.data, e.key.id.data);
				break;
			}
			case Service.RTABLE_DELETE_PROC: {
				Cal c = table(t, who, DELETE);
				Id id = a.uidopt.appt_id;
				synchronized (store) {
					res = appt(instance(store.entry(c, id.key), id.tick));
					store.delete(c, id.tick, id.key, a.uidopt.option.pda_enum);
				}
				notify(c, id.tick, id.key);
				break;
			}
			case Service.RTABLE_CHANGE_PROC: {
				Cal c = table(t, who, WRITE | DELETE);
				Id id = a.apptid.oid;
				int option = a.apptid.option.pda_enum;
				synchronized (store) {
					// "this and later ones" keeps the store's count of the rest unless the count was changed
					long n = number(store.entry(c, id.key).attrs, RTIMES);
					boolean keepTimes = option == 2 && a.apptid.new_appt.ntimes == (n == 0 ? 999999999 : n);
					res = appt(store.update(c, id.tick, id.key, option, attrs(a.apptid.new_appt, true, keepTimes)));
				}
				notify(c, id.tick, id.key);
				break;
			}
			case Service.RTABLE_LOOKUP_NEXT_REMINDER_PROC:
				tag = Table_Res_Type.RM;
				res = reminders(store.reminders(table(t, who, READ), a.tick, Collections.emptySet()));
				break;
			}
		} catch (Fail f) {
			// a missing entry answers nothing found
			if (f.code == CsaReturnCode.CSA_E_CALENDAR_NOT_EXIST)
				status = Access_Status.access_notable;
			else if (f.code == CsaReturnCode.CSA_E_NO_AUTHORITY)
				status = Access_Status.access_failed;
		}
		return tableRes(status, tag, res);
	}

	/** Table_Res_Type is made only from a stream, so the union's tag is written here. */
	static xdrout_upcall tableRes(int status, int tag, xdrout_upcall_priv member) {
		Access_Status s = new Access_Status();
		s.pda_enum = status;
		return x -> {
			s.xdrout(x);
			x.xdrout_enum(tag);
			x.xdrout_pointer(member);
		};
	}

	static cms_attribute startAt(int tick) {
		return attr(START, new DateTimeValue(new Date(tick * 1000L)).toCmsValue());
	}

	static V4Reminder reminders(List<cms_reminder_ref> l) {
		V4Reminder head = null;
		for (int i = l.size() - 1; i >= 0; i--) {
			cms_reminder_ref f = l.get(i);
			V4Reminder r = new V4Reminder();
			r.appt_id = new Id(f.key.time.data);
			r.appt_id.key = f.key.id.data;
			r.tick = f.runtime.data;
			int k = 0;
			while (!REMINDERS[k].equals(f.reminder_name.val))
				k++;
			r.attr = new ApptAttribute(CODES[k], f.key.time.data - f.runtime.data);
			r.next = head;
			head = r;
		}
		return head;
	}

	// ---- Appt <-> entry attributes

	static Appt chain(List<cms_entry> l) {
		Appt head = null;
		for (int i = l.size() - 1; i >= 0; i--) {
			Appt a = appt(l.get(i));
			a.next = head;
			head = a;
		}
		return head;
	}

	/** The instance as an Appt: its key, times, what, repeat, author, reminders, privacy, tag. */
	static Appt appt(cms_entry e) {
		LinkedHashMap<String, cms_attribute> m = new LinkedHashMap<>();
		for (cms_attribute x : e.attrs)
			if (x.value != null)
				m.put(x.name.name.val, x);
		int t = e.key.time.data;
		Appt a = new Appt(t, m.containsKey(END) ? (int) date(m.get(END).value) : t);
		a.appt_id.key = e.key.id.data;
		a.tag.tag.pda_enum = (int) number(m, TYPE);
		a.tag.showtime = (int) number(m, SHOWTIME);
		a.what.val = m.containsKey(SUMMARY) ? string(m.get(SUMMARY).value) : "";
		a.author.val = m.containsKey(ORGANIZER) ? string(m.get(ORGANIZER).value) : "";
		a.privacy.pda_enum = (int) number(m, CLASS);
		int type = (int) number(m, RTYPE);
		if (type != 0) {
			long n = number(m, RTIMES);
			a.period.period.pda_enum = Repeat.toV4RepeatType(type);
			a.period.nth = (int) number(m, type >= 7 && type <= 9 ? RINTERVAL : ROCC);
			a.ntimes = n == 0 ? 999999999 : (int) n;
		}
		for (int i = 0; i < CODES.length; i++) {
			if (!m.containsKey(REMINDERS[i]))
				continue;
			try {
				ApptAttribute r = new ApptAttribute(CODES[i],
					Iso8601.toDuration(m.get(REMINDERS[i]).value.type__reminder_value.lead_time.val));
				r.next = a.attr;
				a.attr = r;
			} catch (Exception x) {
			}
		}
		return a;
	}

	/**
	 * The attributes of a: for an update also the reminders it lacks (with no value, which removes them);
	 * keepTimes leaves the repeat count out.
	 */
	static cms_attribute[] attrs(Appt a, boolean update, boolean keepTimes) {
		List<cms_attribute> l = new ArrayList<>();
		l.add(startAt(a.appt_id.tick));
		l.add(attr(END, new DateTimeValue(new Date((a.appt_id.tick + (long) a.duration) * 1000L)).toCmsValue()));
		l.add(attr(SUMMARY, new StringValue(a.what.val).toCmsValue()));
		l.add(attr(TYPE, new Uint32Value(a.tag.tag.pda_enum).toCmsValue()));
		l.add(attr(SHOWTIME, new Sint32Value(a.tag.showtime).toCmsValue()));
		l.add(attr(CLASS, new Uint32Value(a.privacy.pda_enum).toCmsValue()));
		int type = REPEAT[a.period.period.pda_enum];
		l.add(attr(RTYPE, new Sint32Value(type).toCmsValue()));
		if (type != 0 && !keepTimes)
			l.add(attr(RTIMES, new Uint32Value(a.ntimes == 999999999 ? 0 : a.ntimes).toCmsValue()));
		if (type >= 7 && type <= 9)
			l.add(attr(RINTERVAL, new Uint32Value(a.period.nth).toCmsValue()));
		if (type == 4)
			l.add(attr(ROCC, new Sint32Value(a.period.nth == -1 ? -1 : 0).toCmsValue()));
		for (int i = 0; i < CODES.length; i++) {
			ApptAttribute r = a.attr;
			while (r != null && !r.attr.val.equals(CODES[i]))
				r = r.next;
			if (r != null)
				l.add(attr(REMINDERS[i], new ReminderValue(new Reminder(Integer.parseInt(r.value.val))).toCmsValue()));
			else if (update)
				l.add(attr(REMINDERS[i], null));
		}
		return l.toArray(new cms_attribute[0]);
	}

	// ---- callbacks, version 1

	/** Queues a callback to the listeners registered on c with the Uid (tick, key). */
	void notify(Cal c, int tick, int key) {
		Uid u = new Uid();
		u.appt_id.tick = tick;
		u.appt_id.key = key;
		xdrout_upcall arg = tableRes(Access_Status.access_ok, Table_Res_Type.ID, u);
		for (CalendarStore.Registration r : new ArrayList<>(store.registrations))
			if (r.cal.equals(c.name) && r.vers == 1)
				callbacks.execute(() -> callback(r, arg));
	}
}
