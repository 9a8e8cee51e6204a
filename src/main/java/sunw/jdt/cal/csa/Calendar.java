package sunw.jdt.cal.csa;

import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import sunw.jdt.cal.cmsd5.cms_reminder_ref;
import sunw.jdt.cal.util.Debug;

/**
 * The Calendar class represents a calendar defined
 * in the Sun(tm) Calendar Server and enables 
 * applications to make use of calendar services provided
 * by the Sun(tm) Calendar Server.
 * The data includes:
 * <UL>
 * <LI>Name of the calendar
 * <LI>Owner of the calendar
 * <LI>Privileges associated with the calendar
 * <LI>Scheduled events
 * </UL>
 *
 * <p>
 * <H3><B>Example 1. Open the theater calendar:</B></H3>
 * <PRE>
       try {
           Calendar cal = new Calendar("theater", host, true);
           if (cal.justCreated()) {
               // the calendar did not exist, so it has just been created.
           }

       } catch (CalendarException e) {
           e.printStackTrace();
       }
 * </PRE>
 *
 */
public class Calendar implements CsaEventHandler {
    String mloc; // host/machine
    String mname; // calendar name
    String maddr; // user@host
    CalendarConnection mconn;
    AuthUser authenticatedUser = null;
    boolean justCreated = false;
    boolean meditable = false;
    boolean mcbEnabled = false;
    Vector mNonEditors = null;
    Vector mEditors = null;
    AccessObject maccess = null;
    Hashtable mattrs = null;
    CalEventHandler mhandler = null;
    int mevents = 0;
    /**
     * Set only for the span of insertAppt's server call; both callback paths wait while it is
     * true.
     */
    volatile boolean mdoingInsert = false;
    /**
     * Ids of entries this object inserted, deleted or updated, each waiting for the server
     * callback it triggers. They are guarded by the synchronized add and del methods.
     */
    Vector mInsertedIds = null;
    Vector mDeletedIds = null;
    Vector mUpdatedIds = null;
    Locale mLocale;
    String mcalLocale = null;
    String mlang = null;
    String mcountry = null;
    String mencoding = null;
    boolean msetEntryCharSet = false;

    /**
     * Constructs a calendar object to represent a calendar. 
     * Throws an exception if the caller is not authorized
     * to open the calendar.
     * @param name      Name of the calendar (the calendar part of 
     *                  <em>calendar@host</em>)
     * @param host      Machine on which the calendar resides (the host 
     *                  part of <em>calendar@host</em>)
     * @param user      an authenticated user name and password
     * @exception CalendarException
     */
    public Calendar(String name, String host, AuthUser user)
        throws CalendarException {
        init(host, name, false, user);
    }

    /**
     * Constructs a calendar object to represent a calendar. Throws an
     * exception if the caller is not authorized to open the calendar.
     * @param name Name of the calendar.
     * @param host Machine on which the calendar resides.
     * @exception CalendarException
     */
    public Calendar(String name, String host) throws CalendarException {
        init(host, name, false, null);
    }

    /**
     * Constructs a calendar object to represent a calendar. The boolean
     * "create" indicates if the calendar should be created if it cannot be 
     * found with the input name and host.
     * @param name Name of the calendar.
     * @param host Machine on which the calendar resides.
     * @exception CalendarException
     */
    public Calendar(String name, String host, boolean create)
        throws CalendarException {
        
        init(host, name, create, null);
    }
    
    /**
     * Constructs a calendar object to represent a calendar.
     * @param cal The full address of the calendar, in the format of
     *      <em>calendarName@calendarHost</em>.
     * @exception CalendarException
     */
    public Calendar(String cal) throws CalendarException {
        if (cal == null) {
            throw new CalendarException(19,
                                        "calendar address is null");
        }
        // Splits at the first '@': "theater@host1" gives name "theater" and host "host1", and
        // "a@b@c" gives host "b@c". A leading '@' leaves an empty name, which init rejects.
        int ix = cal.indexOf('@');
        if (ix >= 0) {
            String host = cal.substring(ix+1);
            String name = cal.substring(0,ix);
            init(host, name, false, null);
        } else {
            throw new CalendarException(19,
                                        "calendar address in incorrect format");
        }
    }

    /**
     * Opens a connection to the calendar calname on the machine host.
     * The authuser is the authenticated user passed in by the caller,
     * or null.
     */
    void init(String host, String calname, boolean create,
              AuthUser authuser) throws CalendarException {
        if ((host == null)||(host.equals(""))) {
            throw new CalendarException(19,
                                        "calendar address is null");
        } else if ((calname == null)||(calname.equals(""))) {
            throw new CalendarException(19,
                                        "calendar address is null");
        }

        mloc = host;
        mname = calname;
        authenticatedUser = authuser;
        maddr = mname + '@' + mloc;
        // Must be set before open, since cacheAttrs compares the calendar's character set against
        // this locale.
        mLocale = Locale.getDefault();

        if (Debug.on) {
            System.err.println("Before getConnection in init");
        }
        // open works through mconn, so the connection must exist first.
        mconn = CmsdConnection.getConnection(mloc, this);
        if (Debug.on) {
            System.err.println("After getConnection in init");
        }

        if (Debug.on) {
            System.err.println("Before open in init");
        }
        open(create);
        if (Debug.on) {
            System.err.println("After open in init");
        }

        if (Debug.on) {
            System.err.println("created Calendar object for "+mname+"@"+mloc);
        }
    }

    /**
     * Returns the character encoding associated with this Calendar object
     * @return  string representing the character encoding
     */
    public String getEncoding() {
        return mencoding;
    }

    /**
     * Returns the authenticated user that was passed into the Calendar
     * constructor if any; otherwise it's null.
     *
     * @return AuthUser object if the user was passed into the 
     * Calendar constructor; otherwise return null
     */
    public AuthUser getAuthenticatedUser() {
        return authenticatedUser;
    }

    /**
     * Returns the name of the calendar.
     * @return The name of the calendar.
     */
    public String getName() {
        return mname;
    }

    /**
     * Returns the address of the calendar, in <em>calendarName@hostName</em>
     * format.
     * @return The address of the calendar.
     */
    public String getAddress() {
        return maddr;
    }

    /**
     * Returns the location (host) of the calendar.
     * @return The location of the calendar.
     */
    public String getLocation() {
        return mloc;
    }

    /**
     * Determines if application is running with the credential as the owner
     * of this calendar
     */
    public boolean isOwner() {
        // Reads the access state held by the connection, not the AccessObject cached in maccess.
        return (mconn.maccess.isOwner());
    }

    /**
     * Determines if application is running with the credential as an editor
     * of this calendar.
     */
    public boolean canWrite() {
        return (meditable);
    }

    /**
     * Get the data version number of the connection to this calendar.
     * @return data version number.
     */
    public int getDataVersion() {
        return (mconn.mdataVersion);
    }

    /**
     * Establishes connection to a calendar. Obtains a handle and queries
     * for access control information.
     */
    void open() throws CalendarException {
        Attribute[] attrs = mconn.openCalendar();
        // Attributes are cached before meditable is read. meditable is a snapshot taken at open,
        // and canWrite does not query again.
        cacheAttrs(attrs);
        meditable = (mconn.maccess.isEditor());
    }

    /**
     * Establishes connection to a calendar, creating it first if it
     * does not exist and create is true.
     */
    void open(boolean create) throws CalendarException {
        try {
            open();
        } catch (CalendarException e) {
            // Only error code 1 with create true leads to creation; anything else is rethrown
            // unchanged. If the second open fails, its exception propagates with justCreated
            // already true.
            if ((e.mcode != 1) ||
                (!create)) {
                throw e;
            }
            mconn.createCalendar();
            justCreated = true;
            open();
        }
    }

    /**
     * This method returns true if this calendar has just been created 
     * by this calendar object or false if the calendar existed before.
     */
    public boolean justCreated() {
        return justCreated;
    }

    /**
     * Retrieves appointments for this calendar on the given date. 
     */
    public Appointment[] lookupAppointments(Date date) 
        throws CalendarException {
        return (lookupAppointments(date, TimeZone.getDefault()));
    }

    /**
     * Retrieves appointments for this calendar on the given date. 
     * The timezone argument indicates in which timezone the date is to be 
     * interpreted.
     */
    public Appointment[] lookupAppointments(Date date, TimeZone tz) 
        throws CalendarException {
        java.util.Calendar begin = java.util.Calendar.getInstance(tz);
        java.util.Calendar end = java.util.Calendar.getInstance(tz);

        begin.setTime(date);
        // Only hours, minutes and seconds are set; milliseconds carry over from date into both
        // bounds.
        begin.set(begin.HOUR_OF_DAY, 0);
        begin.set(begin.MINUTE, 0);
        begin.set(begin.SECOND, 0);
        end.setTime(date);
        end.set(end.HOUR_OF_DAY, 23);
        end.set(end.MINUTE, 59);
        end.set(end.SECOND, 59);
        return (lookupAppointments(begin.getTime(), end.getTime(), tz));
    }

    /**
     * Retrieves appointments for this calendar between the given dates. 
     */
    public Appointment[] lookupAppointments(Date begin, Date end)
        throws CalendarException {
        return (lookupAppointments(begin, end, TimeZone.getDefault()));
    }

    /**
     * Retrieves appointments for this calendar between the 
     * given dates. The timezone argument indicates in which timezone the date 
     * is to be interpreted.
     */
    public Appointment[] lookupAppointments(Date begin, Date end, TimeZone tz)
        throws CalendarException {

        if ((begin == null)||(end == null)) {
            throw new CalendarException(19,
                                        "null specified as arguments");
        }
        LookupCriteria criteria = new LookupCriteria(3);
        // Both criteria test Start Date, one against begin and one against end, with both values
        // built in tz.
        criteria.addCriterion(LookupCriteria.GREATER_THAN_OR_EQUAL_TO,
                              new Attribute("-//XAPIA/CSA/ENTRYATTR//NONSGML Start Date//EN",
                                            new DateTimeValue(begin, tz)));
        criteria.addCriterion(LookupCriteria.LESS_THAN_OR_EQUAL_TO,
                              new Attribute("-//XAPIA/CSA/ENTRYATTR//NONSGML Start Date//EN",
                                            new DateTimeValue(end, tz)));
        return (lookupAppointments(criteria));
    }

    private byte[] toNullEndedByteArray(byte[] inarray) {
        int len = inarray.length;
        byte[] outarray = new byte[len + 1];

        for (int i=0; i<len; i++) {
            outarray[i] = inarray[i];
        }
        // The identifier is sent as a zero-terminated string: id 42 becomes the two digit bytes
        // followed by one zero byte, three bytes in all.
        outarray[len] = (byte)0;

        return outarray;
    }

    /**
     * Retrieves the appointment for the given id. Returns null if the 
     * appointment is not found.
     */
    public Appointment lookupApptById(int id) 
        throws CalendarException {
        if (id <= 0) {
            throw new CalendarException(19,
                                        "null specified as arguments");
        }
        LookupCriteria criteria = new LookupCriteria(2);
        criteria.addCriterion(LookupCriteria.EQUAL_TO,
                              new Attribute("-//XAPIA/CSA/ENTRYATTR//NONSGML Reference Identifier//EN", 
                                        new OpaqueDataValue(new OpaqueData(
                                             toNullEndedByteArray(Integer.toString(id).getBytes())))));
        // Only the first match is returned.
        Appointment[] appts = lookupAppointments(criteria);

        if ((appts == null)||(appts.length == 0)) {
            return null;
        }
        return appts[0];        
    }

    /**
     * Retrieves the appointment for the given id and its start Date. Returns
     * null if the appointment is not found.
     *
     * When the client application has an CalEvent object, it can check its
     * time field.  It calls CalEvent.getTime and the time is in seconds 
     * since 1970. It should convert it to the Date object by multiplying 1000
     * and pass in to the day argument.
     */
    public Appointment lookupAppointment(int id, Date day)
        throws CalendarException {

        if (id <= 0) {
            throw new CalendarException(19,
                                        "id<=0 specified as an argument");
        } else if(day == null) {
            throw new CalendarException(19,
                                        "day=null specified as argument");
        }

        LookupCriteria criteria = new LookupCriteria(2);
        criteria.addCriterion(LookupCriteria.EQUAL_TO, 
                          new Attribute("-//XAPIA/CSA/ENTRYATTR//NONSGML Start Date//EN", 
                                        new DateTimeValue(day)));
        criteria.addCriterion(LookupCriteria.EQUAL_TO, 
                              new Attribute("-//XAPIA/CSA/ENTRYATTR//NONSGML Reference Identifier//EN", 
                                        new OpaqueDataValue(new OpaqueData(
                                             toNullEndedByteArray(Integer.toString(id).getBytes())))));

        // Makes up to five lookups, back to back with no delay, while the result is empty. A
        // CalendarException from any try ends the loop and propagates. Returns null after five
        // empty tries.
        int numTries = 5;
        Appointment[] appts = null;
        while ((appts == null)||(appts.length == 0)) {
            if (numTries <= 0) {
                break;
            }
            appts = lookupAppointments(criteria);
            numTries--;
        }

        if((appts == null)||(appts.length == 0)) {
            return null;
        } else {
            return appts[0];
        }
    }

    /**
     * Retrieves appointments for this calendar that meet the criteria
     * specified. 
     */
    public Appointment[] lookupAppointments(LookupCriteria criteria) 
        throws CalendarException {
        if (criteria == null || criteria.getSize() == 0) {
            throw new CalendarException(19,
                                        "must specify at least one criterion.");
        }
        // The Type criterion goes into lc, built from criteria, rather than into criteria itself.
        // Null or empty criteria are rejected first, so a lookup never rests on the Type test
        // alone.
        LookupCriteria lc = new LookupCriteria(criteria);
        lc.addCriterion(LookupCriteria.EQUAL_TO, 
                        new Attribute("-//XAPIA/CSA/ENTRYATTR//NONSGML Type//EN",
                                      new Uint32Value(
                                             0L)));
        return (mconn.lookupEntries(lc));
    }

    /**
     * Inserts appointment into this calendar. 
     */
    public Appointment insertAppt(Appointment appt) 
        throws CalendarException {
        if (!meditable) {
            throw new CalendarException(3,
                                        "No write access");
        }
        if (appt == null) {
            throw new CalendarException(19,
                                        "Appointment object cannot be null");
        }
        
        Appointment a = null;
        if (msetEntryCharSet) {
            appt.setLocale(mLocale);
        }
        try {
            // While this is true, callback handlers wait before checking inserted ids. The id is
            // added before finally clears the flag, so a callback for this insert finds it. The
            // flag is also cleared when insertEntry throws.
            mdoingInsert = true;
            a = mconn.insertEntry(appt);        
            if (a != null) {
                addInsertedId(a.getIdentifier());
            }
        } catch (Exception e) {
            if (e instanceof CalendarException) {
                throw ((CalendarException)e);
            }

            // Any other exception is replaced by a CalendarException with code 0; the original is
            // not kept.
            throw (new CalendarException(0));
        } finally {
            mdoingInsert = false;
        }

        return (a);
    }
        

    /**
     * Updates appointment in this calendar for all its instances.
     */
    public Appointment updateAppt(Appointment entry)
        throws CalendarException {
        return ( updateAppt(entry, new Scope(0)) );
    }
        
    /**
     * Updates appointment in this calendar in the given scope.
     * The appointment must have been returned by this Calendar object.
     */
    public Appointment updateAppt(Appointment entry, Scope scope)
        throws CalendarException {
        if (!meditable) {
            throw new CalendarException(3,
                                        "No write access");
        }
        if (entry == null) {
            throw new CalendarException(19,
                                        "Appointment object cannot be null");
        }
        // Identity check: only appointments whose cookie is this very object are accepted, so one
        // returned by another Calendar object is rejected.
        if (entry.getCookie() != this) {
            throw new CalendarException(19,
                                        "Appointment is not returned by this Calendar object.");
        }

        if (scope == null) {
            scope = new Scope(0);
        }

        // Recorded before the server call so that the callback this update triggers is recognized
        // as ours and not sent to the handler.
        addUpdatedId(entry.getIdentifier());
        try {
            return(mconn.updateEntry(entry, scope));
        } catch (CalendarException e) {
            delUpdatedId(entry.getIdentifier());
            throw e;
        }
    }

    /**
     * Deletes appointment from this calendar. 
     */
    public void deleteAppt(Appointment entry)
    throws CalendarException {
        deleteAppt(entry, new Scope(0));
    }

    /**
     * Deletes appointment from this calendar in the given scope.
     * The appointment must have been returned by this Calendar object.
     */
    public void deleteAppt(Appointment entry, Scope scope)
        throws CalendarException {
        if (!meditable) {
            throw new CalendarException(3,
                                        "No write access");
        }
        if (entry == null) {
            throw new CalendarException(19,
                                        "Appointment object cannot be null");
        }
        if (entry.getCookie() != this) {
            throw new CalendarException(19,
                                        "Appointment is not returned by this Calendar object.");
        }

        if (scope == null) {
            scope = new Scope(0);
        } 
        // Recorded before the server call so that the callback this delete triggers is recognized
        // as ours and not sent to the handler.
        addDeletedId(entry.getIdentifier());
        try {
            mconn.deleteEntry(entry, scope);
        } catch (CalendarException e) {
            delDeletedId(entry.getIdentifier());
            throw e;
        }
    }

    /**
     * This method is for the calendar owner to query
     * this particular calendar to find out the appointments that are 
     * enabled for reminder for an application to provide notification back 
     * to the user. This method returns an array of ReminderRef objects
     * indicating the reminder origin time that matches the input time 
     * and the time to run the reminder.
     */
    public ReminderRef[] getReminder(Date nowdate)
        throws CalendarException {
        if (!isOwner()) {
            throw new CalendarException(3,
                                        "Not owner");
        }

        if (nowdate == null) {
            throw new CalendarException(19,
                                        "the Date object cannot be null");
        }
        return mconn.getReminder(nowdate, null);
    }

    /**
     * Set up the callback event handler. 
     */
    public void setEventHandler(CalEventHandler h)
        throws CalendarException {
        int newevts = 0;
        if (Debug.on) {
            System.err.println("Calendar.setEventHandler: mhandler="+
                 ((mhandler == null) ? "null" : "not null") +
                 ", mevents="+mevents);
        }

        if (h == null) {  // disabling callback
            if (Debug.on) {
                System.err.println("Calendar.setEventHandler: h = null");
            }
            if (mhandler != null) {
                // An owner calendar with mcbEnabled keeps its registration for access-list
                // callbacks; done() removes it.
                if (!((isOwner())&&(mcbEnabled))) {
                    // unregister callback only when we did not register for
                    // it ourselves
                    ProxyClient.unregister(this);
                }

                // do internal cleanup
                mhandler = null;
                mevents = 0;
                if (Debug.on) {
                    System.err.println("Calendar: unregistered callback");
                }
            }
        } else {
            newevts = h.getEventsInterested();
            // re-register only if we are changing the events we are
            // interested in.
            if (((mevents|newevts)^mevents) != 0) {
                ProxyClient.register(newevts, this);
                if (Debug.on) {
                    System.err.println("Calendar: registered events:"+newevts);
                }
            }
            // The handler is replaced even when no new registration was made.
            mhandler = h;
            mevents = newevts;
        }
    }

    /**
     * utility to cache some of the frequently used attributes
     */
    private void cacheAttrs(Attribute[] attrs) {
        Attribute attr;

        // A null array leaves the previous cache, locale and encoding untouched.
        if (attrs == null) return;

        if (mattrs == null) {
            mattrs = new Hashtable();
        } else {
            mattrs.clear();
        }

        if (Debug.on) {
            System.err.println("** cacheAttrs: "+attrs.length+" attributes");
        }

        for (int i=0; i<attrs.length; i++) {
            if (Debug.on) {
                attrs[i].print();
            }
            // If an attribute name repeats, the last one wins.
            mattrs.put(attrs[i].getName(), attrs[i]);
        }

        attr = (Attribute)mattrs.get("-//XAPIA/CSA/CALATTR//NONSGML Character Set//EN");
        if (attr != null) {
            // The Character Set value is cast to StringValue; any other value type throws
            // ClassCastException.
            mcalLocale = ((StringValue)attr.getValue()).getString();
        }

        // Determine the encoding of this calendar.
        if (mcalLocale != null) {

            mlang = LocaleXlateTable.getLang(mcalLocale);
            mcountry = LocaleXlateTable.getCountry(mcalLocale);
            mencoding = LocaleXlateTable.getEncoding(mcalLocale);

            // msetEntryCharSet is only ever set to true here, never reset. It becomes true when
            // the language is unknown or differs, or when the local country differs from the
            // calendar's. It also becomes true when the local country is empty and the table does
            // not mark the country optional.
            if (((mlang == null) || (!mlang.equals(mLocale.getLanguage())))) {
                msetEntryCharSet = true;
            } else {
                String myCountry = mLocale.getCountry();
                if ((myCountry != null) && (myCountry.length() != 0)) {
                    if (!myCountry.equals(mcountry)) { // different countries
                        msetEntryCharSet = true;
                    }
                } else if (!LocaleXlateTable.isCountryOptional(mcalLocale)) {
                    msetEntryCharSet = true;
                }
            }

            if (Debug.on) {
                System.err.println("mcalLocale="+mcalLocale + ",mLocale="+mLocale+";msetEntryCharSet="+msetEntryCharSet);
            }
        }

    }

    ReminderRef[] toReminderRef(cms_reminder_ref refs)
        throws CalendarException {

        cms_reminder_ref ptr, ptr2;

        Vector vf = new Vector(1);

        // insert only if unique
        for (ptr = refs; ptr != null; ptr = ptr.next) {
            // Walks from the head until it reaches ptr or an earlier node with the same key id.
            // Stopping early means ptr repeats an id already handled. For ids 7, 9, 7 the third
            // node stops at the first and is skipped.
            for (ptr2 = refs; ptr2 != ptr && ptr.key.id.data != ptr2.key.id.data; ptr2 = ptr2.next);

            if (ptr != ptr2) {
                continue;
            }

            LookupCriteria lc = new LookupCriteria();
            lc.addCriterion(LookupCriteria.EQUAL_TO,
                            new Attribute(
                                "-//XAPIA/CSA/ENTRYATTR//NONSGML Reference Identifier//EN",
                                new OpaqueDataValue(new OpaqueData(
                                      toNullEndedByteArray(ptr.entryid.val.getBytes())))));
            lc.addCriterion(LookupCriteria.EQUAL_TO,
                            new Attribute(
                                "-//XAPIA/CSA/ENTRYATTR//NONSGML Start Date//EN",
                                new DateTimeValue(new Date(
                                    ptr.key.time.data*1000L))));
            Appointment[] appts = lookupAppointments(lc);
            if (Debug.on && (appts == null)) {
                System.err.println("toReminderRef: no appt returned for id "+
				   ptr.entryid.val);
            }
            if (appts != null && appts.length > 0) {
                ReminderRef remRef =
                    new ReminderRef(ptr.runtime.data*1000L);
                remRef.setAppointment(appts[0]);
                vf.addElement(remRef);
                appts[0] = null;
            }
        }

        if (vf.size() > 0) {
            ReminderRef[] array = new ReminderRef[vf.size()];
            vf.copyInto(array);
            return array;
        }

        // Callers get null, never an empty array, when no reference matched an appointment.
        return null;
    }

    /**
     * Returns the list of hosts for which the log-in user has 
     * owner wildcard access.
     */
    public String[] getHostsForOwnerAccess()
        throws CalendarException {
        return (getAccessObject().getHostsForOwnerAccess());
    }

    /******************* Calendar access control related methods *******/

    /**
      * Returns the current access control entries of this calendar.
      */
    public AccessEntry[] getAccessEntries()
    throws CalendarException {
        return (getAccessObject().getAccessEntries());
    }

    /**
     * Sets access entries to this calendar. 
     */
    public void setCalendarAccess(AccessEntry[] accessarray, String[] hosts)
    throws CalendarException {
        try {
            mconn.setAccessList(getAccessObject().getCsaAccessEntries(accessarray, hosts));
        } finally {
            // Runs even when setAccessList fails, so the next getAccessObject fetches the list
            // from the server again.
            resetAccessObject();
        }
    }

    void handleEntryAddedEvent(CalEvent evt) {
        LookupCriteria lc = new LookupCriteria();
        try {
            lc.addCriterion(LookupCriteria.EQUAL_TO,
                            new Attribute(
                                "-//XAPIA/CSA/ENTRYATTR//NONSGML Reference Identifier//EN",
                                new OpaqueDataValue(new OpaqueData(
                                      toNullEndedByteArray(String.valueOf(evt.getId()).getBytes())))));
            // Looks up by reference id only; the first appointment supplies the repeat flag and
            // start time.
            Appointment[] appts = lookupAppointments(lc);
            if (appts == null) {
                if (Debug.on) {
                    System.err.println("handleEntryAddedEvent:no appt returned for id "+
				   evt.getId());
                }
                return;
            }
            
            CalEvent newevt = new CalEvent(evt);
            newevt.setRepeats(appts[0].getRepeat().repeats());
            // Converts milliseconds to whole seconds, cast to int.
            newevt.setTime((int)(appts[0].getStartDate().getTime()/1000));
           
            mhandler.entryAdded(newevt);
        } catch (CalendarException e) {
            // Failures are printed, not thrown, because this runs inside event handling.
            e.printStackTrace();
        }
    }

    /**
     * Removes and returns the first entry whose user equals user, so the vector passed in is
     * changed. A null or empty vector gives null; otherwise user must be non-null.
     */
    CsaAccessEntry removeEntry(Vector users, String user) {
        if ((users == null) || (users.size() == 0)) {
            return null;
        }

        for (int i=0; i<users.size(); i++) {
            CsaAccessEntry entry = (CsaAccessEntry)users.elementAt(i);
            if (user.equals(entry.getUser())) {
                users.removeElement(entry);
                return entry;
            }
        }
        return null;
    }
 
    synchronized void addInsertedId(int id) {
        if (Debug.on) {
            System.err.println("addInsertedId: add id "+id);
        }

        if (mInsertedIds == null) {
            mInsertedIds = new Vector(1);
        }
        // One element per operation, duplicates allowed. Two updates of the same id therefore
        // suppress two callbacks, each del call removing one occurrence.
        mInsertedIds.addElement(new Integer(id));
    }

    synchronized boolean delInsertedId(int id) {

        if (mInsertedIds == null) return false;
        
        // removeElement compares with equals, so a new Integer of the same value matches.
        boolean found =  mInsertedIds.removeElement(new Integer(id));
        if (Debug.on && found) {
            System.err.println("delInsertedId: removed id "+id);
        }

        return found;
    }

    synchronized void addDeletedId(int id) {
        if (Debug.on) {
            System.err.println("addDeletedId: add id "+id);
        }

        if (mDeletedIds == null) {
            mDeletedIds = new Vector(1);
        }
        mDeletedIds.addElement(new Integer(id));
    }

    synchronized boolean delDeletedId(int id) {
        if (mDeletedIds == null) return false;

        boolean found = mDeletedIds.removeElement(new Integer(id));
        if (Debug.on && found) {
            System.err.println("delDeletedId: removed id "+id);
        }
        
        return found;
    }

    synchronized void addUpdatedId(int id) {
        if (Debug.on) {
            System.err.println("addUpdatedId: add id "+id);
        }

        if (mUpdatedIds == null) {
            mUpdatedIds = new Vector(1);
        }
        mUpdatedIds.addElement(new Integer(id));
    }

    synchronized boolean delUpdatedId(int id) {

        if (mUpdatedIds == null) return false;

        boolean found = mUpdatedIds.removeElement(new Integer(id));
        if (Debug.on && found) {
            System.err.println("delUpdatedId: removed id "+id);
        }

        return found;
    }


    /**
     * Returns the address of the calendar, same as getAddress().
     */
    public String getCalendar() {
        return (maddr);
    }

    /**
     * Returns the server version number for the calendar.
     * @return The server version number of the calendar.
     */

    public int getServerVersion() {
        return (mconn.mserverVersion);
    }

    /*********************
    * Support for evt handler
    *********************/ 

    /**
     * Implement CsaEventHandler interface
     */
    public void handleEvent(CalEvent evt) {
        if (Debug.on) {
            System.err.println(this +
                ":Calendar.handleEvent called for " + maddr);
        }

        // Servers at version 4 or below go through the older callback path.
        if (mconn.mserverVersion <= 4) {
            handleV4Callback(evt);
        } else {
            handleV5Callback(evt);
        }
    }

    /**
     * handle callback from server version 5
     */
    void handleV5Callback(CalEvent evt) {
        int event = evt.getEvent();

        // handle internal event first.
        if (mcbEnabled && ((event & CalEventType.CALENDAR_ATTRIBUTE_UPDATED) > 0)) {
            handleCalAttrUpdated(evt);
        }

        // now handle external event
        if ((mevents & event) > 0) {
            try {
                // Matches exact values only; an event carrying more than one bit reaches no case.
                switch (event) {
                case CalEventType.CALENDAR_LOGON:
                    mhandler.calendarLoggedOn(evt);
                    break;
                case CalEventType.CALENDAR_DELETED:
                    mhandler.calendarDeleted(evt);
                    break;
                case CalEventType.CALENDAR_ATTRIBUTE_UPDATED:
                    mhandler.calendarAttrsUpdated(evt);
                    break;
                case CalEventType.ENTRY_ADDED:
                    // Waits, polling every 100 ms, until insertAppt has recorded the new id. The
                    // callback for our own insert is then found by delInsertedId and not
                    // forwarded.
                    while (mdoingInsert) {
                        System.err.println("doing insert, sleep");
                        try {
                            Thread.sleep(100);
                        } catch (Exception e) {
                        }
                    }
                    if (!delInsertedId(evt.getId())) {
                        if (Debug.on) {
                            System.err.println("handle ENTRY_ADDED for "+
                                  evt.getId());
                        }
                        handleEntryAddedEvent(evt);
                    }
                    break;
                case CalEventType.ENTRY_DELETED:
                    if (!delDeletedId(evt.getId())) {
                        if (Debug.on) {
                            System.err.println("handle ENTRY_DELETED for "+
                                   evt.getId());
                        }
                        mhandler.entryDeleted(evt);
                    }
                    break;
                case CalEventType.ENTRY_UPDATED:
                    if (!delUpdatedId(evt.getId())) {
                        if (Debug.on) {
                            System.err.println("handle ENTRY_UPDATED for "+
                                   evt.getId());
                        }
                        mhandler.entryUpdated(evt);
                    }
                    break;
                }
            } catch (CalendarException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * handle callback from server version 4 or below
     */
    void handleV4Callback(CalEvent evt) {
        boolean done = false;

        //if we did not register any of the entry events, then do nothing
        if ((mevents & 0x38)==0) return;

        while (mdoingInsert) {
            System.err.println("doing insert, sleep");
            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }
        }
        
        try {
            // Each of our own inserts, deletes and updates left one id in a list. The first list
            // holding the event id loses one occurrence and the event is dropped; only one
            // occurrence is removed per event.
            if (delInsertedId(evt.getId())) {
                done = true;
            } else if (!done && (delDeletedId(evt.getId()))) {
                done = true;
            } else if (!done && (delUpdatedId(evt.getId()))) {
                done = true;
            }

            if (done) {
                System.err.println("event triggered by us, ignored");
                return;
            }
            
            // Any event not traced to our own calls is reported as an entry added, and only when
            // bit 8 is registered.
            if ((mevents & CalEventType.ENTRY_ADDED) > 0) {
                System.err.println("handle ENTRY_ADDED for "+
				   evt.getId());
                mhandler.entryAdded(evt);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the AccessObject which contains the access control
     * entries (ACLs) for this calendar. The object is constructed if this
     * is the first call that gets the ACL information. Otherwise it is
     * returned from the cached object, which may not contain the latest
     * information if the ACL has been updated while the Calendar was open.
     * In that case, resetAccessObject() needs to be called first to force
     * a refresh. For servers of version 5 or above, this is handled via
     * callbacks.
     */
    synchronized AccessObject getAccessObject()
        throws CalendarException {

        // Fetched once and reused until resetAccessObject clears it.
        if (maccess == null) {
        
            maccess = new AccessObject(this, mconn.getAccessList());
        }

        // Registers for bit 4 once, on servers of version 5 or later, so handleV5Callback can
        // clear this cache when the access list changes.
        if ((!mcbEnabled)&&(mconn.mserverVersion >= 5)) {
            ProxyClient.register(CalEventType.CALENDAR_ATTRIBUTE_UPDATED, this);
            mcbEnabled = true;
        }

        return (maccess);

    }

    synchronized void resetAccessObject() {
        maccess = null;
    }

    void handleCalAttrUpdated(CalEvent evt) {
        String[] names = null;
        try {
            names = evt.getNames();
            if (names == null) return;

            for (int i=0; i<names.length; i++) {
                // Any change to the Access List attribute drops the cached ACL; other names are
                // ignored.
                if (names[i].equals("-//XAPIA/CSA/CALATTR//NONSGML Access List//EN")) {
                    resetAccessObject();
                }
            }
        } catch(Exception e) {
            // Exceptions here are printed only when debugging is on.
            if (Debug.on) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Performs cleanup operations.
     */
    public void done() {
        // Undoes the registration made in getAccessObject or setEventHandler, and only if one was
        // made.
        if (mcbEnabled || mhandler != null) {
            ProxyClient.unregister(this);
            mcbEnabled = false;
            mhandler = null;
            mevents = 0;
        }
    }
}
