package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import sunw.jdt.cal.cmsd5.attr_value_type;
import sunw.jdt.cal.cmsd5.cms_access_entry;
import sunw.jdt.cal.cmsd5.cms_attr_name;
import sunw.jdt.cal.cmsd5.cms_attribute;
import sunw.jdt.cal.cmsd5.cms_attribute_value;
import sunw.jdt.cal.cmsd5.cms_date_time_entry;
import sunw.jdt.cal.cmsd5.cms_entry;
import sunw.jdt.cal.cmsd5.cms_key;
import sunw.jdt.cal.cmsd5.cms_reminder_ref;
import sunw.jdt.cal.cmsd5.uint32;
import sunw.jdt.cal.csa.CsaReturnCode;
import sunw.jdt.cal.csa.DateTimeValue;
import sunw.jdt.cal.csa.Iso8601;
import sunw.jdt.cal.csa.OpaqueData;
import sunw.jdt.cal.csa.OpaqueDataValue;
import sunw.jdt.cal.csa.Sint32Value;
import sunw.jdt.cal.csa.UserValue;
import sunw.jdt.cal.rpc.Buffer;

/**
 * The calendars of the stand-in server, kept in memory, and its rules: who may do what, how entries
 * are stored, looked up, expanded into instances, changed, archived and reminded of. Attributes are kept in
 * their wire form (cms_attribute) under their names; no protocol version's calls are handled here.
 */
class CalendarStore {
	static final String E = "-//XAPIA/CSA/ENTRYATTR//NONSGML ", P = "-//CDE_XAPIA_PRIVATE/CSA/ENTRYATTR//NONSGML ";
	static final String START = E + "Start Date//EN", END = E + "End Date//EN", REF = E + "Reference Identifier//EN",
		CREATED = E + "Date Created//EN", UPDATED = E + "Last Update//EN", ORGANIZER = E + "Organizer//EN",
		EXCEPTIONS = E + "Exception Dates//EN", RULE = E + "Recurrence Rule//EN", RTYPE = P + "Repeat Type//EN",
		RTIMES = P + "Repeat Times//EN", RINTERVAL = P + "Repeat Interval//EN", ROCC = P + "Repeat Occurrence Number//EN";
	static final String ACCESS = "-//XAPIA/CSA/CALATTR//NONSGML Access List//EN",
		CHARSET = "-//XAPIA/CSA/CALATTR//NONSGML Character Set//EN";
	static final int VIEW = 1, EDIT = 2;
	/** At most this many instances of one entry are looked at by a lookup. */
	static final int MAX_INSTANCES = 1000;

	/** A refused call: code is a CSA return code (CsaReturnCode). */
	static class Fail extends Exception {
		final int code;
		Fail(int code) {
			super("CSA return code " + code);
			this.code = code;
		}
	}

	/** The user a call comes from: login, machine name (from the credential) and network address. */
	static class Caller {
		final String user, host, addr;
		Caller(String user, String host, String addr) {
			this.user = user;
			this.host = host;
			this.addr = addr;
		}
		public String toString() {
			return user + "@" + host;
		}
	}

	/** A callback registration; addr is the host to call back, the machine name of the caller's credential. */
	static class Registration {
		final String cal, addr;
		final long events, prog, vers, proc;
		Registration(String cal, long events, long prog, long vers, long proc, String addr) {
			this.cal = cal;
			this.events = events;
			this.prog = prog;
			this.vers = vers;
			this.proc = proc;
			this.addr = addr;
		}
		boolean same(Registration r) {
			return cal.equals(r.cal) && prog == r.prog && vers == r.vers && proc == r.proc && addr.equals(r.addr);
		}
	}

	static class Cal {
		final String name, owner;
		final LinkedHashMap<String, cms_attribute> attrs = new LinkedHashMap<>();
		final List<Entry> entries = new ArrayList<>();
		Cal(String name, String owner) {
			this.name = name;
			this.owner = owner;
		}
	}

	static class Entry {
		final int id;
		final LinkedHashMap<String, cms_attribute> attrs;
		Entry(int id, LinkedHashMap<String, cms_attribute> attrs) {
			this.id = id;
			this.attrs = attrs;
		}
	}

	final String host;
	/**
	 * Calendars and registrations live only in these collections and are lost when the process
	 * ends, unlike the calendar manager server, which keeps each calendar in a file on disk.
	 */
	final LinkedHashMap<String, Cal> calendars = new LinkedHashMap<>();
	final Vector<Registration> registrations = new Vector<>();
	int lastId = 0;

	CalendarStore(String host) {
		this.host = host;
	}

	// ---- calendars and rights

	/** The caller's rights: owner 0x8000, else the access-list entry for user@host, user or world. */
	synchronized long rights(Cal c, Caller who) {
		if (who.user.equals(c.owner))
			return 0x8000L;
		Long user = null, world = null;
		cms_attribute al = c.attrs.get(ACCESS);
		for (cms_access_entry a = al == null || al.value == null ? null : al.value.type__access_list_value; a != null; a = a.next) {
			if (a.user.val.equals(who.toString()))
				return a.rights.data;
			if (a.user.val.equals(who.user))
				user = a.rights.data;
			else if (a.user.val.equals("world") && world == null)
				world = a.rights.data;
		}
		return user != null ? user : world != null ? world : 0L;
	}

	/** The named calendar, when the caller has the rights need asks (0 none, VIEW or EDIT). */
	synchronized Cal calendar(String name, Caller who, int need) throws Fail {
		Cal c = calendars.get(name);
		if (c == null)
			throw new Fail(CsaReturnCode.CSA_E_CALENDAR_NOT_EXIST);
		long r = rights(c, who);
		boolean edit = (r & 0x8000L) != 0 || (r & 0x3feL) == 0x3feL;
		if ((need == VIEW && (r & 0x8002L) == 0) || (need == EDIT && !edit))
			throw new Fail(CsaReturnCode.CSA_E_NO_AUTHORITY);
		return c;
	}

	/** A new calendar owned by the caller; its access list gives "world" view rights. */
	synchronized void create(String name, String charset, Caller who) throws Fail {
		if (calendars.containsKey(name))
			throw new Fail(CsaReturnCode.CSA_E_CALENDAR_EXISTS);
		Cal c = new Cal(name, who.user);
		cms_attribute_value al = new cms_attribute_value();
		al.type = new attr_value_type(10);
		al.type__access_list_value = new cms_access_entry();
		al.type__access_list_value.user = new Buffer("world");
		al.type__access_list_value.rights = new uint32(2);
		c.attrs.put(ACCESS, attr(ACCESS, al));
		if (charset != null && charset.length() > 0)
			c.attrs.put(CHARSET, attr(CHARSET, new sunw.jdt.cal.csa.StringValue(charset).toCmsValue()));
		calendars.put(name, c);
	}

	/** The named calendar attributes (all of them when names is empty); missing ones are left out. */
	synchronized cms_attribute[] calAttrs(Cal c, String[] names) {
		if (names.length == 0)
			return c.attrs.values().toArray(new cms_attribute[0]);
		List<cms_attribute> l = new ArrayList<>();
		for (String n : names)
			if (c.attrs.containsKey(n))
				l.add(c.attrs.get(n));
		return l.toArray(new cms_attribute[0]);
	}

	synchronized void setCalAttrs(Cal c, cms_attribute[] attrs) {
		for (cms_attribute a : attrs)
			c.attrs.put(a.name.name.val, a);
	}

	/** Removes the calendar: only its owner may. */
	synchronized void remove(String name, Caller who) throws Fail {
		if (!who.user.equals(calendar(name, who, 0).owner))
			throw new Fail(CsaReturnCode.CSA_E_NO_AUTHORITY);
		calendars.remove(name);
	}

	synchronized void register(Registration r) {
		unregister(r);
		registrations.add(r);
	}

	synchronized void unregister(Registration r) {
		registrations.removeIf(r::same);
	}

	// ---- entries

	/** Stores the client's attributes with an id, its reference, creation and update times and organizer. */
	synchronized cms_entry insert(Cal c, cms_attribute[] attrs, Caller who) {
		LinkedHashMap<String, cms_attribute> m = byName(attrs);
		long now = System.currentTimeMillis() / 1000;
		put(m, CREATED, new DateTimeValue(new Date(now * 1000)).toCmsValue());
		put(m, ORGANIZER, new UserValue(who.toString()).toCmsValue());
		return instance(add(c, m), start(m));
	}

	/** Gives m a new id and reference, stamps its update time and adds it to the calendar. */
	Entry add(Cal c, LinkedHashMap<String, cms_attribute> m) {
		Entry e = new Entry(++lastId, m);
		byte[] ref = (e.id + ":" + c.name + "@" + host).getBytes(StandardCharsets.ISO_8859_1);
		put(m, REF, new OpaqueDataValue(new OpaqueData(ref)).toCmsValue());
		put(m, UPDATED, new DateTimeValue(new Date()).toCmsValue());
		c.entries.add(e);
		return e;
	}

	Entry entry(Cal c, int id) throws Fail {
		for (Entry e : c.entries)
			if (e.id == id)
				return e;
		throw new Fail(CsaReturnCode.CSA_E_INVALID_PARAMETER);
	}

	/** The instances, in time order, of which every criterion (operator, attribute) holds. */
	synchronized List<cms_entry> lookup(Cal c, cms_attribute[] attrs, int[] ops) {
		long lo = Long.MIN_VALUE, hi = Long.MAX_VALUE;
		for (int i = 0; i < attrs.length; i++) {
			if (!attrs[i].name.name.val.equals(START) || attrs[i].value == null || attrs[i].value.type.value != 7)
				continue;
			long t = date(attrs[i].value);
			switch (ops[i]) {
			case 1: lo = Math.max(lo, t); hi = Math.min(hi, t); break;
			case 3: lo = Math.max(lo, t + 1); break;
			case 4: hi = Math.min(hi, t - 1); break;
			case 5: lo = Math.max(lo, t); break;
			case 6: hi = Math.min(hi, t); break;
			}
		}
		List<cms_entry> res = new ArrayList<>();
		for (Entry e : c.entries)
			for (long t : starts(e, lo, hi, MAX_INSTANCES, true)) {
				cms_entry inst = instance(e, t);
				if (matches(inst, attrs, ops))
					res.add(inst);
			}
		res.sort((a, b) -> Integer.compare(a.key.time.data, b.key.time.data));
		return res;
	}

	/** The instance of key (time, id) with the attributes named (all of them when none are). */
	synchronized cms_entry entryAttrs(Cal c, cms_key key, Set<String> names) throws Fail {
		Entry e = entry(c, key.id.data);
		if (starts(e, key.time.data, key.time.data, 1, true).isEmpty())
			throw new Fail(CsaReturnCode.CSA_E_INVALID_PARAMETER);
		cms_entry inst = instance(e, key.time.data);
		if (!names.isEmpty())
			inst.attrs = Arrays.stream(inst.attrs).filter(a -> names.contains(a.name.name.val)).toArray(cms_attribute[]::new);
		return inst;
	}

	/** The instances of entry id that start from lo to hi, as lookup expands them. */
	synchronized List<cms_entry> sequence(Cal c, int id, long lo, long hi) throws Fail {
		Entry e = entry(c, id);
		List<cms_entry> l = new ArrayList<>();
		for (long t : starts(e, lo, hi, MAX_INSTANCES, true))
			l.add(instance(e, t));
		return l;
	}

	/**
	 * The entries with an instance that lookup finds, each as it is stored (keyed by its first start);
	 * removed from the calendar when delete is set.
	 */
	synchronized List<cms_entry> archive(Cal c, cms_attribute[] attrs, int[] ops, boolean delete) {
		Set<Integer> ids = new HashSet<>();
		for (cms_entry inst : lookup(c, attrs, ops))
			ids.add(inst.key.id.data);
		List<cms_entry> l = new ArrayList<>();
		for (Entry e : new ArrayList<>(c.entries))
			if (ids.contains(e.id)) {
				l.add(instance(e, start(e.attrs)));
				if (delete)
					c.entries.remove(e);
			}
		return l;
	}

	/** Adds again, under new ids, the archived entries that match the criteria. */
	synchronized void restore(Cal c, List<cms_entry> archived, cms_attribute[] attrs, int[] ops) {
		for (cms_entry a : archived)
			if (matches(a, attrs, ops)) {
				add(c, byName(a.attrs));
			}
	}

	static boolean matches(cms_entry inst, cms_attribute[] attrs, int[] ops) {
		for (int i = 0; i < attrs.length; i++) {
			cms_attribute a = null;
			for (cms_attribute x : inst.attrs)
				if (x.name.name.val.equals(attrs[i].name.name.val))
					a = x;
			if (!holds(ops[i], attrs[i], a, inst.key.id.data))
				return false;
		}
		return true;
	}

	/** Dates compare by instant, numbers numerically, strings by equality or containment, references by id. */
	static boolean holds(int op, cms_attribute crit, cms_attribute a, int id) {
		if (op == 0)
			return a != null;
		if (a == null || a.value == null || crit.value == null)
			return false;
		int c;
		switch (crit.value.type.value) {
		case 7:
			c = Long.compare(date(a.value), date(crit.value));
			break;
		case 5: case 6: case 8: case 9:
			String s = string(a.value), k = string(crit.value);
			if (op == 7)
				return s.contains(k);
			c = s.compareTo(k);
			break;
		case 14:
			byte[] b = crit.value.type__opaque_data_value.data;
			if (crit.name.name.val.equals(REF))
				c = Integer.compare(id, leadingNumber(new String(b, StandardCharsets.ISO_8859_1)));
			else
				c = java.util.Arrays.equals(b, a.value.type__opaque_data_value.data) ? 0 : 1;
			break;
		default:
			c = Long.compare(number(a.value), number(crit.value));
		}
		switch (op) {
		case 2: return c != 0;
		case 3: return c > 0;
		case 4: return c < 0;
		case 5: return c >= 0;
		case 6: return c <= 0;
		default: return c == 0;
		}
	}

	/**
	 * Acts on the entry of key (time, id): scope 0 all instances (dates sent move by their distance from
	 * the key time), 1 this instance (an exception date and a new single entry), 2 this and later ones
	 * (the series ends before the key and a new one starts at it).
	 */
	synchronized cms_entry update(Cal c, int time, int id, int scope, cms_attribute[] attrs) throws Fail {
		Entry e = entry(c, id);
		int before = starts(e, Long.MIN_VALUE, time - 1L, Integer.MAX_VALUE, false).size();
		if (!repeats(e) || scope == 0 || (scope == 2 && before == 0)) {
			long s = start(e.attrs);
			for (cms_attribute a : attrs) {
				String n = a.name.name.val;
				if ((n.equals(START) || n.equals(END)) && a.value != null)
					a = attr(n, new DateTimeValue(new Date((s + date(a.value) - time) * 1000)).toCmsValue());
				put(e.attrs, n, a.value);
			}
			put(e.attrs, UPDATED, new DateTimeValue(new Date()).toCmsValue());
			return instance(e, start(e.attrs));
		}
		cms_entry inst = instance(e, time);
		LinkedHashMap<String, cms_attribute> m = byName(inst.attrs);
		if (scope == 1) {
			except(e, time);
			for (String n : new String[] { RTIMES, RINTERVAL, ROCC, RULE, EXCEPTIONS })
				m.remove(n);
			put(m, RTYPE, new Sint32Value(0).toCmsValue());
		} else {
			long times = number(e.attrs, RTIMES);
			put(e.attrs, RTIMES, new sunw.jdt.cal.csa.Uint32Value(before).toCmsValue());
			if (times != 0)
				put(m, RTIMES, new sunw.jdt.cal.csa.Uint32Value(times - before).toCmsValue());
		}
		for (cms_attribute a : attrs)
			put(m, a.name.name.val, a.value);
		return instance(add(c, m), time);
	}

	/** Deletes by scope as update does: all, this instance (an exception date), this and later ones. */
	synchronized void delete(Cal c, int time, int id, int scope) throws Fail {
		Entry e = entry(c, id);
		int before = starts(e, Long.MIN_VALUE, time - 1L, Integer.MAX_VALUE, false).size();
		if (!repeats(e) || scope == 0 || (scope == 2 && before == 0))
			c.entries.remove(e);
		else if (scope == 1)
			except(e, time);
		else
			put(e.attrs, RTIMES, new sunw.jdt.cal.csa.Uint32Value(before).toCmsValue());
	}

	/**
	 * The reminders with the earliest run time (instance start minus lead time) after tick, of the
	 * reminder attributes named (all when none are).
	 */
	synchronized List<cms_reminder_ref> reminders(Cal c, long tick, Set<String> names) {
		List<cms_reminder_ref> refs = new ArrayList<>();
		long best = Long.MAX_VALUE;
		for (Entry e : c.entries) {
			for (cms_attribute a : e.attrs.values()) {
				if (a.value == null || a.value.type.value != 13 || !(names.isEmpty() || names.contains(a.name.name.val)))
					continue;
				long lead;
				try {
					lead = Iso8601.toDuration(a.value.type__reminder_value.lead_time.val);
				} catch (Exception x) {
					continue;
				}
				List<Long> s = starts(e, tick + lead + 1, Long.MAX_VALUE, 1, true);
				if (s.isEmpty() || s.get(0) - lead > best)
					continue;
				if (s.get(0) - lead < best)
					refs.clear();
				best = s.get(0) - lead;
				cms_reminder_ref r = new cms_reminder_ref();
				r.reminder_name = new Buffer(a.name.name.val);
				r.entryid = new Buffer(new String(e.attrs.get(REF).value.type__opaque_data_value.data, StandardCharsets.ISO_8859_1));
				r.key = new cms_key((int) (long) s.get(0), e.id);
				r.runtime = new sunw.jdt.cal.cmsd5.int32((int) best);
				refs.add(r);
			}
		}
		return refs;
	}

	// ---- instances of repeating entries

	static boolean repeats(Entry e) {
		return number(e.attrs, RTYPE) != 0;
	}

	/**
	 * Start times (seconds) of the entry's occurrences from lo to hi, at most max of them, leaving out
	 * its exception dates when skip is true. Repeat Times 0 repeats forever; steps that fall on no day
	 * (a 31st, a fifth weekday) are no occurrence.
	 */
	static List<Long> starts(Entry e, long lo, long hi, int max, boolean skip) {
		List<Long> l = new ArrayList<>();
		long s = start(e.attrs), times = number(e.attrs, RTIMES);
		int type = (int) number(e.attrs, RTYPE), iv = (int) Math.max(1, number(e.attrs, RINTERVAL));
		Set<Long> except = new HashSet<>();
		cms_attribute x = e.attrs.get(EXCEPTIONS);
		for (cms_date_time_entry d = skip && x != null && x.value != null ? x.value.type__date_time_list_value : null; d != null; d = d.next)
			except.add(date(d.date_time.val));
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(s * 1000);
		int day = c.get(Calendar.DAY_OF_MONTH), wday = c.get(Calendar.DAY_OF_WEEK);
		int wnum = number(e.attrs, ROCC) == -1 ? -1 : c.get(Calendar.DAY_OF_WEEK_IN_MONTH);
		for (int k = 0, n = 0; (type == 0 ? k < 1 : k < 200000) && (times == 0 || n < times) && l.size() < max; k++) {
			c.setTimeInMillis(s * 1000);
			boolean ok = true;
			switch (type) {
			case 0: break;
			case 1: c.add(Calendar.DATE, k); break;
			case 7: c.add(Calendar.DATE, k * iv); break;
			case 2: c.add(Calendar.DATE, 7 * k); break;
			case 3: c.add(Calendar.DATE, 14 * k); break;
			case 8: c.add(Calendar.DATE, 7 * k * iv); break;
			case 5: c.add(Calendar.MONTH, k); ok = c.get(Calendar.DAY_OF_MONTH) == day; break;
			case 9: c.add(Calendar.MONTH, k * iv); ok = c.get(Calendar.DAY_OF_MONTH) == day; break;
			case 6: c.add(Calendar.YEAR, k); ok = c.get(Calendar.DAY_OF_MONTH) == day; break;
			case 4:
				c.set(Calendar.DAY_OF_MONTH, 1);
				c.add(Calendar.MONTH, k);
				int month = c.get(Calendar.MONTH);
				c.set(Calendar.DAY_OF_WEEK, wday);
				c.set(Calendar.DAY_OF_WEEK_IN_MONTH, wnum);
				ok = c.get(Calendar.MONTH) == month;
				break;
			default: // 10 Monday to Friday, 11 Monday, Wednesday, Friday, 12 Tuesday, Thursday
				c.add(Calendar.DATE, k);
				int w = c.get(Calendar.DAY_OF_WEEK);
				ok = type == 10 ? w != Calendar.SATURDAY && w != Calendar.SUNDAY
					: type == 11 ? w == Calendar.MONDAY || w == Calendar.WEDNESDAY || w == Calendar.FRIDAY
					: w == Calendar.TUESDAY || w == Calendar.THURSDAY;
			}
			if (!ok)
				continue;
			n++;
			long t = c.getTimeInMillis() / 1000;
			if (t > hi)
				break;
			if (t >= lo && !except.contains(t))
				l.add(t);
		}
		return l;
	}

	/** The entry as the instance starting at t: key (t, id), its own Start Date and End Date. */
	static cms_entry instance(Entry e, long t) {
		LinkedHashMap<String, cms_attribute> m = new LinkedHashMap<>(e.attrs);
		long s = start(e.attrs);
		put(m, START, new DateTimeValue(new Date(t * 1000)).toCmsValue());
		cms_attribute end = m.get(END);
		if (end != null && end.value != null)
			put(m, END, new DateTimeValue(new Date((date(end.value) + t - s) * 1000)).toCmsValue());
		cms_entry ce = new cms_entry();
		ce.key = new cms_key((int) t, e.id);
		ce.attrs = m.values().toArray(new cms_attribute[0]);
		return ce;
	}

	static void except(Entry e, long t) {
		cms_attribute x = e.attrs.get(EXCEPTIONS);
		cms_attribute_value v = new cms_attribute_value();
		v.type = new attr_value_type(12);
		v.type__date_time_list_value = new cms_date_time_entry();
		v.type__date_time_list_value.date_time = new Buffer(new DateTimeValue(new Date(t * 1000)).getIso8601());
		v.type__date_time_list_value.next = x == null || x.value == null ? null : x.value.type__date_time_list_value;
		put(e.attrs, EXCEPTIONS, v);
	}

	// ---- attribute values

	static cms_attribute attr(String name, cms_attribute_value v) {
		cms_attribute a = new cms_attribute();
		a.name = new cms_attr_name();
		a.name.name = new Buffer(name);
		a.value = v;
		return a;
	}

	/** The attributes under their names, in their order. */
	static LinkedHashMap<String, cms_attribute> byName(cms_attribute[] attrs) {
		LinkedHashMap<String, cms_attribute> m = new LinkedHashMap<>();
		for (cms_attribute a : attrs)
			m.put(a.name.name.val, a);
		return m;
	}

	/** Sets (a null value removes) the attribute name of m. */
	static void put(LinkedHashMap<String, cms_attribute> m, String name, cms_attribute_value v) {
		if (v == null)
			m.remove(name);
		else
			m.put(name, attr(name, v));
	}

	static long start(LinkedHashMap<String, cms_attribute> m) {
		return date(m.get(START).value);
	}

	static long date(cms_attribute_value v) {
		return date(v.type__date_time_value.val);
	}

	static long date(String iso) {
		try {
			return Iso8601.toDate(iso).getTime() / 1000;
		} catch (Exception e) {
			return 0;
		}
	}

	static long number(LinkedHashMap<String, cms_attribute> m, String name) {
		cms_attribute a = m.get(name);
		return a == null || a.value == null ? 0 : number(a.value);
	}

	static long number(cms_attribute_value v) {
		switch (v.type.value) {
		case 0: return v.type__boolean_value.data;
		case 1: return v.type__enumerated_value.data;
		case 2: return v.type__flags_value.data;
		case 3: return v.type__sint32_value.data;
		case 4: return v.type__uint32_value.data;
		default: return 0;
		}
	}

	static String string(cms_attribute_value v) {
		switch (v.type.value) {
		case 5: return new String(v.type__bytearray_value.val, StandardCharsets.ISO_8859_1);
		case 6: return v.type__calendar_user_value.val;
		case 8: return v.type__date_time_range_value.val;
		default: return v.type__time_duration_value.val;
		}
	}

	/** The number a reference identifier ("42", "42:name@host", NUL-ended) begins with. */
	static int leadingNumber(String s) {
		int i = 0;
		while (i < s.length() && Character.isDigit(s.charAt(i)))
			i++;
		return i == 0 ? -1 : Integer.parseInt(s.substring(0, i));
	}
}
