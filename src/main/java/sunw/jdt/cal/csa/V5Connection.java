/*
 * Carries calendar operations over a version-5 calendar service stub reached through mconn.svc5.
 * Each operation builds a cms_* argument record from calname and its inputs, calls the stub, calls
 * registerCallback when the stub returns true, and turns a nonzero status into a CalendarException
 * through checkReturnCode. open() records the server version, data version and access rights in
 * inherited fields that later calls read. For example, mdataVersion decides whether access lists
 * carry a second colon-separated info attribute, and it shapes the attributes sent on insert and
 * update. Reminder refs returned by the server are turned into ReminderRefs by looking up each
 * referenced entry.
 */
package sunw.jdt.cal.csa;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import sunw.jdt.cal.cmsd5.cms_attr_name;
import sunw.jdt.cal.cmsd5.cms_attribute;
import sunw.jdt.cal.cmsd5.cms_create_args;
import sunw.jdt.cal.cmsd5.cms_delete_args;
import sunw.jdt.cal.cmsd5.cms_entries_res;
import sunw.jdt.cal.cmsd5.cms_entry;
import sunw.jdt.cal.cmsd5.cms_entry_res;
import sunw.jdt.cal.cmsd5.cms_get_cal_attr_args;
import sunw.jdt.cal.cmsd5.cms_get_cal_attr_res;
import sunw.jdt.cal.cmsd5.cms_insert_args;
import sunw.jdt.cal.cmsd5.cms_key;
import sunw.jdt.cal.cmsd5.cms_lookup_entries_args;
import sunw.jdt.cal.cmsd5.cms_open_args;
import sunw.jdt.cal.cmsd5.cms_open_res;
import sunw.jdt.cal.cmsd5.cms_reminder_args;
import sunw.jdt.cal.cmsd5.cms_reminder_ref;
import sunw.jdt.cal.cmsd5.cms_reminder_res;
import sunw.jdt.cal.cmsd5.cms_return_code;
import sunw.jdt.cal.cmsd5.cms_set_cal_attr_args;
import sunw.jdt.cal.cmsd5.cms_update_args;
import sunw.jdt.cal.cmsd5.int32;
import sunw.jdt.cal.rpc.Buffer;
import sunw.jdt.cal.util.Debug;

/**
 * Each instance serves one calendar and sends every request through mconn.svc5; mconn, mcal,
 * mdataVersion, mserverVersion and maccess are not declared here and are set by the constructor or
 * by open().
 */
class V5Connection extends CalendarConnection {

    static final int _GETID = 0;
    static final int _GETUSER = 1;
    static final int _GETDESC = 2;

    /**
     * Copied once from the calendar in the constructor and sent as the cal buffer in every
     * request.
     */
    String calname;

    /**
     * Only stores references and the calendar name; nothing is sent to the server until a method
     * is called.
     */
    V5Connection(Connection conn, Calendar cal)
	throws CalendarException
    {
	mconn = conn;
	mcal = cal;
	calname = cal.getName();
    }

    @Override
    public Attribute[] openCalendar()
       throws CalendarException
    {
	// A missing v5 stub is reported with code 10, the same code used for failed RPC calls below.
	if (mconn.svc5 == null)
	    throw new CalendarException(10);
	return open();
    }

    @Override
    public void createCalendar()
       throws CalendarException
    {
	// The calendar is created with no initial attributes; the character set is the locale name
	// that LocaleXlateTable gives for the calendar's locale.
	cms_create_args args = new cms_create_args();
	cms_return_code res = new cms_return_code();
	args.cal = new Buffer(calname);
	args.char_set = new Buffer(
		 LocaleXlateTable.getCDELocale(mcal.mLocale));
	// Every request here that carries a pid sends the same value 2.
	args.pid = new int32(2);
	args.attrs = new cms_attribute[0];

        try {
	    // The stub's boolean result only decides whether registerCallback runs; the status in res
	    // is checked either way.
	    if (mconn.svc5.CMS_CREATE_CALENDAR(args, res)) {
		/* at this point, CMS_CREATE_CALENDAR call has
		 * succeeded so we can go ahead and check res.stat
		 */
		registerCallback();
	    }
	    checkReturnCode(res);
	} catch(CalendarException e) {
	    throw e;
	} catch(Exception e) {
	    handleException(e);
	    throw new CalendarException(10,
					"CMS_CREATE_CALENDAR failed");
	}
    }

    @Override
    public void setAccessList(CsaAccessEntry[] arr)
        throws CalendarException 
    {
	if (mconn.svc5 == null)
	    throw new CalendarException(10);

        Attribute attrs[];
	StringBuffer buf = null;

        /* set CSA-defined access list */
	if (arr != null && mdataVersion >= 4) {

	    // format of the "info" string:
	    // "id:user:desc:id:user:desc: ...:id:user:desc"
	    // entries with an empty id and repeated users are skipped.
	    attrs = new Attribute[2];

	    // Collects the info string; buf stays null when no info attribute is built, which the
	    // debug print below relies on.
	    buf = new StringBuffer(1);
	    // Deduplicates by the user part of each address, so only the first entry for a given user
	    // contributes an id and description.
	    Hashtable names = new Hashtable();
	    boolean first = true;

	    for (int i=0, len=arr.length; i < len; i++) {
		// Entries with a null or empty id are left out of the info string but stay in the access
		// list at index 0. Example: entries (a, u, d1), ("", w, x), (b, v, d2) give
		// "a:u:d1:b:v:d2".
		if (arr[i].getId() != null && arr[i].getId().length() > 0) {
		    String user = Util.getUserFromAddr(arr[i].getUser());
		    if (!names.containsKey(user)) {
			names.put(user, user);
			if (first)
			    first = false;
			else
			    buf.append(":");
			buf.append(arr[i].getId() + ":" + user
					+ ":" + arr[i].getDesc());
		    }
		}
	    }
	    // Index 1 holds the info string, which is empty when no entry qualified; fixAccessList
	    // skips parsing an empty string.
	    attrs[1] = new Attribute("-//SUNW_XAPIA_PRIVATE/CSA/CALATTR//NONSGML Access List Info//EN",
				    new StringValue(buf.length()>0?buf.toString():""));
	}
	else
	    attrs = new Attribute[1];

	// Index 0 always holds the full access list, whatever the data version.
	attrs[0] = new Attribute("-//XAPIA/CSA/CALATTR//NONSGML Access List//EN", new AccessListValue(arr));

	if (Debug.on) {
	    System.out.println("adding "+ attrs.length + " attributes");
	    // buf is only non-null when a second attribute was built, so it is printed only then.
	    if (attrs.length > 1)
		System.out.println("info:\"" + buf + "\"");
	}
	setCalAttrs(attrs); // this one may throw exception. the caller must
		// take care of it.
    }
    
    /**
     * Converts each Attribute with toCmsAttribute in array order and sends them all in a single
     * set request.
     */
    public void setCalAttrs(Attribute[] attrs)
	throws CalendarException
    {
	cms_return_code res = new cms_return_code();
	cms_set_cal_attr_args args = new cms_set_cal_attr_args();
	args.cal = new Buffer(calname);
	args.pid = new int32(2);
	args.attrs = new cms_attribute[attrs.length];
	for (int i = 0; i < attrs.length; i++) 
	    args.attrs[i] = attrs[i].toCmsAttribute();

	try {
	    if (mconn.svc5.CMS_SET_CALENDAR_ATTR(args, res)) {
		/* at this point, CMS_SET_CALENDAR_ATTR call has
		 * succeeded so we can go ahead and check res.stat
		 */
		registerCallback();
	    }
	    checkReturnCode(res);
	} catch(CalendarException e) {
	    throw e;
	} catch(Exception e) {
	    handleException(e);
	    throw new CalendarException(10,
					"CMS_SET_CALENDAR_ATTR failed");
	}
    }

    @Override
    public CsaAccessEntry[] getAccessList()
        throws CalendarException 
    {
	if (mconn.svc5 == null)
	    throw new CalendarException(10);

	CsaAccessEntry[] accessEntries = null; 
        String userInfo = null;  // format: "id:user:desc:id:user:desc: ..."
	// Both the standard list and the info string are asked for in one request.
	String[] names = new String[2];
	names[0] = "-//XAPIA/CSA/CALATTR//NONSGML Access List//EN";
	names[1] = "-//SUNW_XAPIA_PRIVATE/CSA/CALATTR//NONSGML Access List Info//EN";

	Attribute[] attrs = getCalAttrs(names);

	// A null or empty result is returned as null rather than as an empty array.
	if (attrs == null || attrs.length == 0) 
	    return null;

	// Matches by name; any attribute that is not the access list is cast to StringValue and taken
	// as the info string.
	for (int i=0, len=attrs.length; i < len; i++) {
	    if (attrs[i].getName().equals("-//XAPIA/CSA/CALATTR//NONSGML Access List//EN"))  
		accessEntries = ((AccessListValue)attrs[i].getValue()).getAccessEntries();
	    else // the info attribute may be missing, then only the access list is used
		userInfo = ((StringValue)attrs[i].getValue()).getString();
	}
	// Without the access list itself, the info string alone is ignored.
	if (accessEntries == null)  // this is an error condition
	    return null; 

	return fixAccessList(accessEntries, userInfo); 
    }
    
    /**
     * Unlike the mutating calls, a non-calendar exception here is not passed to handleException
     * before it is wrapped as code 10.
     */
    public Attribute[] getCalAttrs(String[] names)
	throws CalendarException
    {
	cms_get_cal_attr_res res = new cms_get_cal_attr_res();
	cms_get_cal_attr_args args = new cms_get_cal_attr_args();
	args.cal = new Buffer(calname);
	args.names = new cms_attr_name[names.length];
	for (int i = 0; i < names.length; i++) {
	    args.names[i] = new cms_attr_name();
	    args.names[i].num = 0; // always 0 in V5 IAPIs
	    args.names[i].name = new Buffer(names[i]);
	}

	try {
	    if (mconn.svc5.CMS_GET_CALENDAR_ATTR(args, res)) {
		/* at this point, CMS_GET_CALENDAR_ATTR call has
		 * succeeded so we can go ahead and check res.stat
		 */
		registerCallback();
	    }
	    checkReturnCode(res.stat);
	    // Converts the returned cms attributes into Attribute objects; the order and presence of
	    // each name depend on the server's reply.
	    return Attribute.toAttributes(res.attrs);
	} catch (CalendarException e) {
	    throw e;
	} catch(Exception e) {
	    throw new CalendarException(10,
					"CMS_GET_CALENDAR_ATTR failed");
	}
    }
 
    @Override
    public Appointment[] lookupEntries(LookupCriteria lc)
       throws CalendarException
    {
	if (mconn.svc5 == null)
	    throw new CalendarException(10);

	return lookup(lc);
    }

    @Override
    public Appointment insertEntry(Appointment appt)
       throws CalendarException
    {
	if (mconn.svc5 == null)
	    throw new CalendarException(10);

	// prepareForInsert runs before mentry is read. The returned Appointment wraps the entry the
	// server sent back, not the caller's object.
	appt.prepareForInsert();
	Entry e = insertEntry(appt.mentry);
	if (e != null)
	    return new Appointment(e);

	return null;
    }

    @Override
    public void deleteEntry(Appointment a, Scope scope)
       throws CalendarException
    {
	if (mconn.svc5 == null)
	    throw new CalendarException(10);

	deleteEntry(a.mentry, scope);
    }

    @Override
    public Appointment updateEntry(Appointment a, Scope scope)
       throws CalendarException
    {
	if (mconn.svc5 == null)
	    throw new CalendarException(10);

	a.prepareForUpdate();
	// A null result means no attribute needed updating and no request was sent.
	Entry e = updateEntry(a.mentry, scope);
	if (e != null) {
	    // start date and end date (if set) must change.
	    // only for this one, not for other occurrences, nor for all at once
	    if (a.getRepeat().repeats() && scope.getValue()==0) {
		// The server's entry keeps the series start in attribute 22. Example: the server returns
		// start 10:00 and attribute 7 at 11:30, and the edited occurrence starts at 14:00;
		// attribute 22 becomes 14:00 and attribute 7 becomes 15:30, so the 90-minute span is kept.
		Date sdate = ((DateTimeValue)e.getAttribute(22).getValue()).getDate();
		Date newsdate = a.getStartDate(); // new start date 
		e.setAttribute(new EntryAttribute(22,
					new DateTimeValue(newsdate)), false);
		Attribute attr;
		if ((attr = e.getAttribute(7)) != null) {
		    Date edate = ((DateTimeValue)attr.getValue()).getDate();
		    Date newedate = new Date(newsdate.getTime() + 
						(edate.getTime() - sdate.getTime()));
		    e.setAttribute(new EntryAttribute(7,
					new DateTimeValue(newedate)), false);
		}
	    }

	    return new Appointment(e);
	}

	return null;
    }

    @Override
    public ReminderRef[] getReminder(Date time, String[] names)
       throws CalendarException
    {
	if (mconn.svc5 == null)
	    throw new CalendarException(10);

	ReminderRef[] rems;
	// A batch of refs with no matching appointment is not an end; the search repeats from that
	// batch's first run time until a usable batch or no reminder is found.
	while (true) {
	    cms_reminder_ref remf = getCmsReminder(time, names);
	    if (remf == null)  // no reminder
		return null;

	    // runtime is in seconds, so it is multiplied by 1000 to build a millisecond Date; the cast
	    // to long avoids int overflow.
	    if ((rems=toReminderRef(remf)) != null)
		return rems;

	    // nothing usable yet, look again from this reminder's run time
	    time = new Date(((long)remf.runtime.data)*1000);
	}
    }

    // returns a linked list of reminder refs (or null)
    cms_reminder_ref getCmsReminder(Date time, String[] names)
       throws CalendarException
    {
	// Returns the head of the server's linked reminder list, or null when the server returns none.
	cms_reminder_res res = new cms_reminder_res();
	cms_reminder_args args = new cms_reminder_args();
	args.cal = new Buffer(calname);
	// Milliseconds become whole seconds by truncation, then are cast to int for the tick. Example:
	// 90,500 ms gives tick 90.
	long secs = time.getTime() / 1000;
	args.tick = new int32((int)secs);
	// A null names array is sent as an empty name list.
	if (names != null) {
	    args.names = new cms_attr_name[names.length];
	    for (int i = 0; i < names.length; i++) {
		args.names[i] = new cms_attr_name();
		args.names[i].num = 0; // always 0 in V5 IAPIs
		args.names[i].name = new Buffer(names[i]);
	    }
	} else
		args.names = new cms_attr_name[0];

	if (Debug.on) {
	    System.out.println("\n(getReminder_v5):");
	    System.out.println("date = " + time +"("+time.getTime()/1000+")");
	    System.out.println("args.tick = " + secs );
	    System.out.println("names (" + args.names.length + ")");
	    if (args.names.length > 0) {
		for (int i = 0; i < args.names.length; i++) {
		    System.out.println(args.names[i].name.val);
		}
	    }
	}

	try {
	    if (mconn.svc5.CMS_LOOKUP_REMINDER(args, res)) {
		/* at this point, CMS_LOOKUP_REMINDER call has
		 * succeeded so we can go ahead and check res.stat
		 */
		registerCallback();
	    }
	    // The status is checked before res.rems is read, so a failed lookup throws rather than
	    // returning a partial list.
	    checkReturnCode(res.stat);
	    if (Debug.on) {
		if (res.rems == null)
		    System.out.println("no reminders returned from server");
		else {
		    int i = 1;
		    cms_reminder_ref ptr = res.rems;
		    while (ptr != null) {
			System.out.println("Reminder #" + i);
			System.out.println("attr name = " + ptr.reminder_name.val);
			System.out.println("entryid = " + ptr.entryid.val);
			System.out.println("cms_key.time = " + ptr.key.time.data);
			System.out.println("cms_key.id = " + ptr.key.id.data);
			System.out.println("runtime = " + ptr.runtime.data);
			ptr = ptr.next;
			i++;
		    }
		}
	    }
	    return res.rems;
	} catch(CalendarException e) {
	    throw e;
	} catch(Exception e) {
	    throw new CalendarException(10,
					"CMS_LOOKUP_REMINDER failed");
	}
    }

    /**
     * The attributes sent depend on mdataVersion, which open() sets.
     */
    Entry insertEntry(Entry entry)
       throws CalendarException
    {
	cms_entry_res res = new cms_entry_res();
	cms_insert_args args = new cms_insert_args();
	args.cal = new Buffer(calname);
	args.pid = new int32(2);
	args.attrs = entry.getCmsAttrsForInsert(mdataVersion);

	if (Debug.on) {
	    System.out.println("\n(insertEntry)attributes to be inserted:");
	    for (int i = 0; i < args.attrs.length; i++) 
		args.attrs[i].print();
	}

	try {
	    if (mconn.svc5.CMS_INSERT_ENTRY(args, res)) {
		/* at this point, the CMS_INSERT_ENTRY call has
		 * succeeded so we can go ahead and check res.stat
		 */
		registerCallback();
	    }
	    checkReturnCode(res.stat);
	    return new Entry(mcal, res.entry);
	} catch(CalendarException e) {
	    throw e;
	} catch(Exception e) {
	    handleException(e);
	    throw new CalendarException(10,
					"CMS_INSERT_ENTRY failed");
	}
    }

    void deleteEntry(Entry entry, Scope scope)
       throws CalendarException
    {
	cms_return_code res = new cms_return_code();
	cms_delete_args args = new cms_delete_args();
	args.cal = new Buffer(calname);
	args.pid = new int32(2);
	// The server identifies the entry by its time and id pair, not by the local object.
	args.entry = new cms_key(entry.mtime, entry.mid);
	// The scope number is passed through as is; it selects which occurrences of a repeating entry
	// are deleted.
	args.scope = new int32(scope.getValue());
	try {
	    if (mconn.svc5.CMS_DELETE_ENTRY(args, res)) {
		/* at this point, the CMS_DELETE_ENTRY call has
		 * succeeded so we can go ahead and check res
		 */
		registerCallback();
	    }
	    checkReturnCode(res);
	} catch(CalendarException e) {
	    throw e;
	} catch(Exception e) {
	    handleException(e);
	    throw new CalendarException(10,
					"CMS_DELETE_ENTRY failed");
	}
    }

    Entry updateEntry(Entry entry, Scope scope)
       throws CalendarException
    {
	cms_entry_res res = new cms_entry_res();
	cms_update_args args = new cms_update_args();
	args.cal = new Buffer(calname);
	args.pid = new int32(2);
	args.entry = new cms_key(entry.mtime, entry.mid);
	args.scope = new int32(scope.getValue());
	// getCmsAttrsForUpdate may return null when there is nothing to send.
	args.attrs = entry.getCmsAttrsForUpdate(mdataVersion, scope);

	// Returning null here skips the RPC; the public updateEntry passes that null on to its caller.
	if (args.attrs == null) {
	    if (Debug.on)
		System.out.println("No attr to update");
	    return null;
	}
	
	if (Debug.on) {
	    System.out.println("\n(updateEntry_v5)attributes to be updated:");
	    for (int i = 0; i < args.attrs.length; i++) 
		args.attrs[i].print();
	}

	try {
	    if (mconn.svc5.CMS_UPDATE_ENTRY(args, res)) {
		/* at this point, the CMS_UPDATE_ENTRY call has
		 * succeeded so we can go ahead and check res.stat
		 */
		registerCallback();
	    }
	    checkReturnCode(res.stat);
	    return new Entry(mcal, res.entry);
	} catch(CalendarException e) {
	    throw e;
	} catch(Exception e) {
	    handleException(e);
	    throw new CalendarException(10,
					"CMS_UPDATE_ENTRY failed");
	}
    }

    /**
     * A null lc sends zero criteria. Ops and attrs are read in step, driven by the ops
     * enumeration, so both must yield the same number of elements, namely lc.getSize().
     */
    Appointment[] lookup(LookupCriteria lc)
       throws CalendarException
    {
	cms_entries_res res = new cms_entries_res();
	cms_lookup_entries_args args = new cms_lookup_entries_args();
	args.cal = new Buffer(calname);
	// The lookup always sends an empty character set name.
	args.char_set = new Buffer("");
	int size = (lc != null) ? lc.getSize() : 0;
	args.attrs = new cms_attribute[size];
	args.ops = new int32[size];
	if (lc != null) {
	    Enumeration lcops = lc.getOps();
	    Enumeration lcattrs = lc.getAttrs();
	    int i = 0;
	    while (lcops.hasMoreElements()) {
		args.ops[i] =
		    new int32(((Integer) lcops.nextElement()).intValue());
		args.attrs[i] =
		    ((Attribute) lcattrs.nextElement()).toCmsAttribute();
		i++;
	    }
	}
	if (Debug.on) {
	    System.out.println("cal=" + args.cal.val);
	    System.out.println("charset=" + args.char_set.val);
	    if (size > 0) {
		for (int i = 0; i < args.ops.length; i++) {
		    System.out.println("op=" + args.ops[i].data);
		    args.attrs[i].print();
		}
	    }
	}

	try {
	    if (mconn.svc5.CMS_LOOKUP_ENTRIES(args, res)) {
		/* at this point, the CMS_LOOKUP_ENTRIES call has
		 * succeeded so we can go ahead and check res.stat
		 */
		registerCallback();
	    }
	    checkReturnCode(res.stat);
	    // Server entries are wrapped in order and then turned into Appointments.
	    return Appointment.toAppointments(convertEntries(res.entries));
	} catch (CalendarException e) {
	    throw e;
	} catch(Exception e) {
	    throw new CalendarException(10,
					"CMS_LOOKUP_ENTRIES failed");
	}
    }

    Attribute[] open()
       throws CalendarException
    {
	cms_open_res res = new cms_open_res();
	cms_open_args args = new cms_open_args();
	args.cal = new Buffer(calname);
	args.pid = new int32(2);

	try {
	    if (mconn.svc5.CMS_OPEN_CALENDAR(args, res)) {
		/* at this point, CMS_OPEN_CALENDAR call has
		 * succeeded so we can go ahead and check res.stat
		 */
		registerCallback();
	    }
	    checkReturnCode(res.stat);
	    // A successful status with zero access rights is reported as code 3, not as an RPC
	    // failure.
	    if (res.user_access.data == 0)
		// no access rights at all is an access error not an rpc error
	        throw new CalendarException(
			3,
			"no authority");

	    // Stored for later calls; insert, update and both access list methods read mdataVersion.
	    mserverVersion = res.svr_vers;
	    mdataVersion = res.file_vers;
	    maccess = new AccessRights(res.user_access.data);
	    // Data versions below 4 switch the access rights to the non-CSA model, matching the check
	    // in fixAccessList.
	    if (mdataVersion < 4) 
		maccess.useCSAModel(false);
	    return Attribute.toAttributes(res.attrs);
	} catch(CalendarException e) {
	    throw e;
	} catch(Exception e) {
	    // Failures here are only printed under debug and are not passed to handleException.
	    if (Debug.on)
		System.out.println(e);
	    throw new CalendarException(10,
					"CMS_OPEN_CALENDAR failed");
	}
    }


    void checkReturnCode(cms_return_code stat)
       throws CalendarException
    {
	// Zero means success; any other status is mapped by CsaReturnCode to an exception carrying
	// that code.
	if (stat.data != 0)
	    throw CsaReturnCode.toCalendarException((int) stat.data);
    }

    // converts the linked list of entries into an array
    Entry[] convertEntries(cms_entry cmsEntries)
    {
	// A null list gives null rather than an empty array; otherwise entries keep the server's list
	// order.
	if (cmsEntries == null)
	    return null;
	Vector ve = new Vector(1);
	while (cmsEntries != null) {
	    ve.addElement(new Entry(mcal, cmsEntries));
	    cmsEntries = cmsEntries.next;
	}
	Entry[] entries = new Entry[ve.size()];
	ve.copyInto(entries);
	return entries;
    }
	
    /**
     * Updates and returns the same array passed in. Below data version 4, each entry is switched
     * to the non-CSA model and userInfo is ignored.
     */
    CsaAccessEntry[] fixAccessList(CsaAccessEntry[] entries, String userInfo) 
    {
	// get additional info from the attached "userinfo" attr
	// parse userInfo into strings and add the info to CsaAccessEntry
	if (mdataVersion < 4) {
	    for (int i=0, len=entries.length; i < len; i++)
		entries[i].useCSAModel(false);
	    return entries;
	} 
	if (userInfo != null && userInfo.length() != 0) {
	    // Reads tokens in groups of three: id, user and description. Example: "a:u:d1:b:v:d2" sets
	    // id a and desc d1 on every entry whose user part equals u, then b and d2 on those
	    // matching v.
	    StringTokenizer st = new StringTokenizer(userInfo, ":");
	    String id = null;
	    String user = null;
	    String desc = null;
	    int what = 0;

	    if (Debug.on) 
		System.out.println("** userinfo =" + userInfo);

	    while (st.hasMoreElements()) {
		String next = st.nextToken();
		// we expect what values to be 0,1,2 and repeating
		switch(what) {
		   case 0: // whose value is id
			    id = next;
			    what = 1;
			    break;
		   case 1: // whose value is user
			    user = next;
			    what = 2;
			    break;
		   case 2: // whose value is desc and this is the last one of "set"
			    desc = next;
			    what = 0;
			    // Every matching entry is updated, not only the first; entries that match no group
			    // keep their values.
			    for (int i=0, len= entries.length; i < len; i++) 
				if (user.equals(Util.getUserFromAddr(entries[i].getUser()))) {
				    entries[i].setId(id);
				    entries[i].setDesc(desc);
				}
			    what = 0;
			    break;
		}
	    }
	    // Leftover tokens that do not complete a group are dropped, and only a debug message is
	    // printed.
	    if (what != 0)
		Debug.print("** userinfo has bad format");
	}

	return entries;
    }

    // converts the cms_reminder_ref linked list into ReminderRefs,
    // skipping refs whose entry id was already seen;
    // returns null if no appointment was found for any of them
    ReminderRef[] toReminderRef(cms_reminder_ref refs) 
	throws CalendarException
    {
	// For each ref, the inner loop walks from the head up to ptr; ending with ptr2 == ptr means no
	// earlier ref had the same key id. Example: ids 5, 7, 5 produce lookups for the first two refs
	// only.
	cms_reminder_ref ptr, ptr2;
	Vector vf = new Vector(1);

	for (ptr = refs; ptr != null; ptr = ptr.next) 
	{
	    for (ptr2 = refs; ptr2 != ptr; ptr2 = ptr2.next) 
		if (ptr.key.id.data == ptr2.key.id.data) 
		    break;  // so far only checks for exact match

	    if (ptr == ptr2) // haven't found match => new reminder
	    {
		LookupCriteria lc = new LookupCriteria();
		byte[] idbytes = null;
		try {
		    // ISO-8859-1 maps each char up to 255 to a single byte of the same value.
		    idbytes = ptr.entryid.val.getBytes("ISO-8859-1");
		} catch(UnsupportedEncodingException e) {
		    // fall back to the default encoding
		    idbytes = ptr.entryid.val.getBytes();
		    System.err.println("UnsupportedEncodingException thrown:"+e.toString()); 
		}
		int len = idbytes.length;
		// Copies the id bytes into an array one byte longer so the compared value ends with a zero
		// byte.
		byte[] newarry = new byte[len+1];
		for (int i = 0; i < len; i++)
		    newarry[i] = idbytes[i];
		newarry[len] = 0;  // add a NUL
		// The entry is matched on three criteria together: its reference identifier, a start date
		// built from key.time in seconds, and type 0.
		lc.addCriterion(LookupCriteria.EQUAL_TO, 
				new Attribute("-//XAPIA/CSA/ENTRYATTR//NONSGML Reference Identifier//EN", 
					  new OpaqueDataValue(
						new OpaqueData(newarry)))); 
		lc.addCriterion(LookupCriteria.EQUAL_TO, 
				new Attribute("-//XAPIA/CSA/ENTRYATTR//NONSGML Start Date//EN", 
					      new DateTimeValue(
								new Date(((long)ptr.key.time.data)*1000)
								))); 
		lc.addCriterion(LookupCriteria.EQUAL_TO, 
				new Attribute("-//XAPIA/CSA/ENTRYATTR//NONSGML Type//EN", 
					      new Uint32Value(0L))); 

		// Goes through the public lookupEntries, so the svc5 check runs again for each ref.
		Appointment[] appts = lookupEntries(lc);
		if (Debug.on && appts == null)
		    System.out.println("toReminderRef: no appt returned for id "+ptr.entryid.val);
		// Only the first matching appointment is used. A ref with no match adds nothing, but it
		// still counts as seen for the duplicate check.
		if (appts != null && appts.length > 0) {
		    ReminderRef remRef = 
			new ReminderRef(((long)ptr.runtime.data)*1000);
		    remRef.setAppointment(appts[0]);
		    vf.addElement(remRef);
		    appts[0] = null;
		}
	    }
	}

	ReminderRef[] array;
	// Returns null rather than an empty array; getReminder treats that null as a signal to search
	// again from later.
	if (vf.size() > 0) {
	    array = new ReminderRef[vf.size()];
	    vf.copyInto(array);
	    return array;
	}

	return null;	
    }
}
