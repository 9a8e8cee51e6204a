/*
 * Carries calendar operations over the version 4 RPC table interface reached through the
 * connection's svc4 stub. Each public operation first checks that svc4 exists, then a helper fills
 * a Table_Args or Access_Args request naming the table by calname, calls the matching rtable_*
 * method, runs registerCallback when that call returns true, and turns the reply status into a
 * CalendarException. Appointments and reminders arrive as singly linked lists joined by next,
 * which matchAppts and the reminder helpers relink in place rather than copy. openCalendar fills
 * the inherited version fields and maccess, after first probing the server with a lookup and an
 * access-list write.
 */
package sunw.jdt.cal.csa;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import sunw.jdt.cal.cmsd4.Access_Args;
import sunw.jdt.cal.cmsd4.Access_Entry;
import sunw.jdt.cal.cmsd4.Access_Status;
import sunw.jdt.cal.cmsd4.Appt;
import sunw.jdt.cal.cmsd4.Apptid;
import sunw.jdt.cal.cmsd4.Id;
import sunw.jdt.cal.cmsd4.Options;
import sunw.jdt.cal.cmsd4.Range;
import sunw.jdt.cal.cmsd4.Table_Args;
import sunw.jdt.cal.cmsd4.Table_Args_Type;
import sunw.jdt.cal.cmsd4.Table_Op_Args;
import sunw.jdt.cal.cmsd4.Table_Res;
import sunw.jdt.cal.cmsd4.Table_Res_Type;
import sunw.jdt.cal.cmsd4.Table_Status;
import sunw.jdt.cal.cmsd4.Uid;
import sunw.jdt.cal.cmsd4.Uidopt;
import sunw.jdt.cal.cmsd4.V4Reminder;
import sunw.jdt.cal.rpc.Buffer;

/**
* V4Connection is a connection object for the version 4 calendar interface.
*/

class V4Connection extends CalendarConnection
{
  /**
   * Calendar address read once at construction; every request in this class targets its table by
   * this value.
   */
  String calname;

  /**
   * Creates a connection to the given calendar over the version 4
   * interface of the given connection.
   */
  V4Connection(Connection conn, Calendar calendar) throws CalendarException
  {
      mconn = conn;
      mcal = calendar;
      calname = calendar.getAddress();
  }

  @Override
  public void createCalendar()
    throws CalendarException
  {
      // Without the version 4 stub nothing can be sent; code 10 is also what the catch below uses
      // when the RPC call itself throws.
      if (mconn.svc4 == null)
	  throw new CalendarException(10);
      Table_Op_Args args = new Table_Op_Args();
      Table_Status res = new Table_Status();
      args.target = new Buffer(calname);
      try {
	  // A true return registers the callback before the status is checked, so registration happens
	  // even when the status then throws.
	  if (mconn.svc4.rtable_create(args, res))
	      registerCallback();
	  checkTableStatus(res);
      }
      catch (CalendarException e_ce) {
	  throw e_ce;
      }
      catch (Exception e_e) {
	  throw new CalendarException(10, 
				      "rtable_create failed");
      }
  }
  
  /**
   * The openCalendar method is used to login to the version 4 server
   * and get information about the user's access rights on calendar.
   */
  @Override
  public Attribute[] openCalendar()
    throws CalendarException
  {
      if (mconn.svc4 == null)
	  throw new CalendarException(10);
      // The server and data version fields are fixed at 4 and 3 for this interface.
      mserverVersion = 4;
      mdataVersion = 3;
      // An unfiltered lookup over the range 0 to 0 is sent first; its result is discarded, but any
      // error it raises ends the open.
      lookupAppts(0, 0, null, null, null);
      // determine access
      Access_Entry ae = getV4AccessList();
      try {
	  // The list just read is written back as a probe: if the server accepts it, maccess is built
	  // from 32768L; if it refuses, rights are computed from the list instead.
	  setV4AccessList(ae);
	  maccess = new AccessRights(32768L);
	  maccess.useCSAModel(false);
      }
      catch (CalendarException e_ce) {
	  // Code 10 is what setV4AccessList throws when the RPC call itself fails, so that is passed
	  // on rather than treated as a refusal.
	  if (e_ce.getErrorCode() == 10)
	      throw e_ce;
	  maccess = getUserAccess(ae);
      }
      // No calendar attributes are read here.
      return null;
  }

  /**
   * This method returns the list of *CsaAccessEntries* for calendar.
   */
  @Override
  public CsaAccessEntry[] getAccessList()
    throws CalendarException
  {
      if (mconn.svc4 == null)
	  throw new CalendarException(10);
      // Returns null when the server reports no access entries.
      return toAccessEntry(getV4AccessList());
  }
  
  /**
   * Set the calendar's access list of users,
   * user groups, and associated rights.
   */
  @Override
  public void setAccessList(CsaAccessEntry[] arr)
    throws CalendarException
  {
      if (mconn.svc4 == null)
	  throw new CalendarException(10);
      // An empty or null array becomes a null list, so the server is sent no entries.
      setV4AccessList(toAccess_Entry(arr));
  }
  
  /**
   * Lookup entries in the calendar.
   */
  @Override
  public Appointment[] lookupEntries(LookupCriteria lc)
    throws CalendarException
  {
      if (mconn.svc4 == null)
	  throw new CalendarException(10);
      return lookup(lc);
  }
  
  
  /**
   * Insert an entry into the calendar.
   */
  @Override
  public Appointment insertEntry(Appointment appt)
    throws CalendarException
  {
      if (mconn.svc4 == null)
	  throw new CalendarException(10);
      Appt newa;
      // An OWAppt already wraps an Appt; any other Appointment is converted by OWAppt.toAppt
      // first. The returned object wraps the Appt the server sent back, not the one passed in.
      if (appt instanceof OWAppt) 
	  newa = insertAppt(((OWAppt)appt).mappt);
      else {
	  newa = insertAppt(OWAppt.toAppt(appt));
      }
      // newa is converted to Appointment
      return new OWAppt(newa, mcal);
  }
  
  /**
   * Delete an entry in the specified calendar.
   */
  @Override
  public void deleteEntry(Appointment a, Scope scope)
    throws CalendarException
  {
      if (mconn.svc4 == null)
	  throw new CalendarException(10);
      // Only an OWAppt carries the appt_id that the delete request needs; any other Appointment
      // fails with code 0.
      if (a instanceof OWAppt) {
	  deleteAppt(((OWAppt)a).mappt, scope);
      }
      else
	  throw new CalendarException(0);
  }
  
  /**
   * Replace an appointment in the calendar.
   */
  @Override
  public Appointment updateEntry(Appointment a, Scope scope)
    throws CalendarException
  {
      if (mconn.svc4 == null)
	  throw new CalendarException(10);
      if (a instanceof OWAppt) {
	  // getApptForUpdate builds the replacement from the scope, while oldTick and its key name the
	  // entry the server must replace.
	  Appt newa = updateAppt(((OWAppt)a).getApptForUpdate(scope), ((OWAppt)a).oldTick, scope);
	  if (newa != null) {
	      // newa is converted to Appointment
	      if (a.getRepeat().repeats() && scope.getValue() == 0) {
		  System.out.println("*** MESSAGE NEEDED ****");
		  // keep the start date of the original entry
		  OWAppt owa = (OWAppt)a;
		  int newsdate = owa.mappt.appt_id.tick;
		  newa.appt_id.tick = newsdate;
	      }
	      return new OWAppt(newa, mcal);
	  }
	  // Null when the server sends back no Appt list.
	  return null;
      }
      else
	  throw new CalendarException(0);
  }

  /**
   * Get the next reminders matching the given reminder names.
   *
   * Each <CODE>ReminderRef</CODE> object is a composite of
   * an appointment and its reminder.
   */
  @Override
  public ReminderRef[] getReminder(Date time, String[] names)
    throws CalendarException
  {
      if (mconn.svc4 == null)
	  throw new CalendarException(10);
      // get all reminders associated with calname
      int tick = (int)(time.getTime()/1000);
      // Walks forward through the server's reminders: when none of a reply match names, tick moves
      // to that reply's tick and the next reminders are asked for; a null reply ends the walk with
      // null.
      while (true) {
	  V4Reminder r = lookupReminder(tick);
	  if (r == null) return null;
	  ReminderRef[] rems = toReminderRef(r, names);
	  // if we have all the reminders associated with names
	  if (rems != null) return rems;
	  tick = r.tick;
      }
  }

  /**
   * Turns lookup criteria into either a direct id lookup or a range query plus local filtering;
   * only Start Date, Type, Reference Identifier and Summary attributes are accepted, and a Start
   * Date is required.
   */
  Appointment[] lookup(LookupCriteria lc)
    throws CalendarException
  {
      Vector strings = null;
      Attribute id = null;
      Attribute type = null;
      // -1 marks a value not given; a bound still -1 is sent as is, leaving that end of the range
      // open.
      long startdate = -1;
      long start1 = -1;
      long start2 = -1;
      boolean needMatch = false;
      boolean matchExactDate = false;
      int i =0;
      Appt appts;
      if (lc == null)
	  throw new CalendarException(14,
				      "lookup criteria expected");
      
      // process each operator attribute pair from LookupCriteria
      Enumeration lcops = lc.getOps();
      Enumeration lcattrs = lc.getAttrs();
      // Operators and attributes are read in step, so the two enumerations must have the same
      // length and order.
      while (lcops.hasMoreElements()) {
	  Attribute attr = (Attribute)lcattrs.nextElement();
	  int op = ((Integer)lcops.nextElement()).intValue();
	  if (attr.getName().equals("-//XAPIA/CSA/ENTRYATTR//NONSGML Start Date//EN")) {
	      startdate = ((DateTimeValue)attr.getValue()).getDate().getTime()/1000;
	      switch (op) {
	      // Bounds are widened by one second on each side: EQUAL_TO with 1000 gives start1 999 and
	      // start2 1001.
	      case LookupCriteria.EQUAL_TO:
		  matchExactDate = true;
		  start1 = startdate-1;
		  start2 = startdate+1;
		  break;
	      case LookupCriteria.GREATER_THAN_OR_EQUAL_TO:
		  start1 = startdate-1;
		  break;
	      case LookupCriteria.LESS_THAN_OR_EQUAL_TO:
		  start2 = startdate+1;
		  break;
	      default:
		  // Any other operator on the start date fails with code 23.
		  System.out.println("Operator "+op+ " for START_DATE is not supported");
		  throw new CalendarException (23,
					       "start date - operator not supported");
	      }
	  }
	  else if (attr.getName().equals("-//XAPIA/CSA/ENTRYATTR//NONSGML Type//EN")) {
	      type = attr;
	      needMatch = true;
	  }
	  else if (attr.getName().equals("-//XAPIA/CSA/ENTRYATTR//NONSGML Reference Identifier//EN")) {
	      id = attr;
	      needMatch = true;
	  }
	  else if (attr.getName().equals("-//XAPIA/CSA/ENTRYATTR//NONSGML Summary//EN")) {
	      needMatch = true;
	      // Several Summary attributes may be given; all of their strings must then appear in an
	      // entry's summary.
	      if (strings == null)
		  strings = new Vector(1);
	      strings.addElement(attr);
	  }
	  else {
	      System.out.println("lookup by "+attr.getName()+" is not supported");
	      throw new CalendarException (23,
					   "lookup by this attribute not supported");
	  }
	  i++;
      }
      // Without a Start Date attribute no range can be built, so the lookup is refused with code
      // 23.
      if (startdate == -1) {
	  throw new CalendarException (23,
				       "lookup without time range not supported");
      }
      // With an id and an exact date the single (tick, key) pair is fetched directly; summary
      // strings are then not checked, only the type.
      if (id != null && matchExactDate) {
	  Uid uid = new Uid();
	  uid.appt_id.tick = (int)startdate;
	  uid.appt_id.key = getEntryId(id);
	  appts = lookupApptsByIds(uid, type);
      } else {
	  appts = lookupAppts(start1, start2, id, type, strings);
      }
      if (appts == null)
	  System.out.println("V4Lookup: find no appts");
      else
	  System.out.println("V4Lookup: find some appts");
      
      // The linked Appt list, possibly null, becomes an Appointment array.
      return OWAppt.toAppointments(appts, mcal);
  }
  
  /**
   * Sends a RANGE request from start1 to start2, each cast to int, then filters the returned AP
   * list locally by id, type and summary strings.
   */
  private Appt lookupAppts(long start1, long start2, Attribute id, 
			   Attribute type, Vector strings)
    throws CalendarException
  {
      Table_Res res = new Table_Res();
      Table_Args args = new Table_Args();
      args.target.val = calname;
      args.args.tag = new Table_Args_Type(Table_Args_Type.RANGE);
      args.args.range = new Range();
      args.args.range.key1 = (int)start1;
      args.args.range.key2 = (int)start2;
      args.args.range.next = null;
      try {
	  if (mconn.svc4.rtable_lookup_range(args, res))
	      registerCallback();
	  // Not strict: an access_failed status does not throw, and the reply is processed as it
	  // stands.
	  checkAccessStatus(res.status, false);
	  if (res.res.tag.pda_enum != Table_Res_Type.AP)
	      throw new CalendarException(0, 
					  "Unexpected data type returned");
	  if (res.res.a == null) 
	      return null;
	  else
	      return matchAppts(res.res.a, id, type, strings);
      }
      catch (CalendarException e_ce) {
	  throw e_ce;
      }
      catch (Exception e_e) {
	  throw new CalendarException(10, 
				      "rtable_lookup failed");
      }
  }
  
  Appt insertAppt(Appt appt)
    throws CalendarException
  {
      Table_Res res = new Table_Res();
      Table_Args args = new Table_Args();
      args.target.val = calname;
      args.args.tag = new Table_Args_Type(Table_Args_Type.APPT);
      args.args.appt = appt;
      // The pid 2 field is set on insert, delete, change and reminder requests, but not on lookups
      // or access requests.
      args.pid = 2;
      try {
	  if (mconn.svc4.rtable_insert(args, res))
	      registerCallback();
	  checkAccessStatus(res.status, true);
	  if (res.res.tag.pda_enum != Table_Res_Type.AP)
	      throw new CalendarException(0, 
					  "Unexpected data type returned");
	  return res.res.a;
      }
      catch (CalendarException e_ce) {
	  throw e_ce;
      }
      catch (Exception e_e) {
	  // handleException sees the failure before it is wrapped as code 10.
	  handleException(e_e);
	  throw new CalendarException(10, 
				      "rtable_insert failed");
      }
  }

  void deleteAppt(Appt appt, Scope scope)
    throws CalendarException
  {
      Table_Res res = new Table_Res();
      Table_Args args = new Table_Args();
      args.target.val = calname;
      args.args.tag = new Table_Args_Type(Table_Args_Type.UIDOPT);
      args.args.uidopt = new Uidopt();
      args.args.uidopt.appt_id.tick = appt.appt_id.tick;
      args.args.uidopt.appt_id.key = appt.appt_id.key;
      // Only the id and the scope's value are sent; the scope decides how much of a repeating
      // entry is removed.
      args.args.uidopt.option.pda_enum = scope.getValue();
      args.pid = 2;
      try {
	  if (mconn.svc4.rtable_delete(args, res))
	      registerCallback();
	  checkAccessStatus(res.status, true);
	  // A reply without an Appt list is reported as code 29.
	  if (res.res.a == null)
	      throw new CalendarException (29);
      }
      catch (CalendarException e_ce) {
	  throw e_ce;
      }
      catch (Exception e_e) {
	  handleException(e_e);
	  throw new CalendarException(10, 
				      "rtable_delete failed");
      }
  }
  
  Appt updateAppt(Appt appt, int oldTick, Scope scope)
    throws CalendarException
  {
      Table_Res res = new Table_Res();
      Table_Args args = new Table_Args();
      args.target.val = calname;
      args.args.tag = new Table_Args_Type(Table_Args_Type.APPTID);
      args.args.apptid = new Apptid();
      args.args.apptid.oid = new Id();
      // The old tick with the new Appt's key identifies the entry to replace; the replacement
      // travels whole in new_appt.
      args.args.apptid.oid.tick = oldTick;
      args.args.apptid.oid.key = appt.appt_id.key;
      args.args.apptid.new_appt = appt;
      args.args.apptid.option = new Options();
      args.args.apptid.option.pda_enum = scope.getValue();
      args.pid = 2;
      try {
	  if (mconn.svc4.rtable_change(args, res))
	      registerCallback();
	  checkAccessStatus(res.status, true);
	  if (res.res.tag.pda_enum != Table_Res_Type.AP)
	      throw new CalendarException(0, 
					  "Unexpected data type returned");
	  return res.res.a;
      }
      catch (CalendarException e_ce) {
	  throw e_ce;
      }
      catch (Exception e_e) {
	  handleException(e_e);
	  throw new CalendarException(10, 
				      "rtable_update failed");
      }
  }

  Appt lookupApptsByIds(Uid uids, Attribute type)
    throws CalendarException
  {
      Table_Res res = new Table_Res();
      Table_Args args = new Table_Args();
      args.target.val = calname;
      args.args.tag = new Table_Args_Type(Table_Args_Type.UID);
      // uids may be a linked list of several ids; toReminderRef sends one per distinct appointment
      // key.
      args.args.key = uids;
      try {
	  if (mconn.svc4.rtable_lookup(args, res))
	      registerCallback();
	  checkAccessStatus(res.status, false);
	  if (res.res.tag.pda_enum != Table_Res_Type.AP)
	      throw new CalendarException(0, 
					  "Unexpected data type returned");
	  if (res.res.a == null) 
	      return null;
	  // Only the type filter applies here; id and summary filtering are left out.
	  if (type != null) 
	      return matchAppts(res.res.a, null, type, null);
	  else
	      return res.res.a;
      }
      catch (CalendarException e_ce) {
	  throw e_ce;
      }
      catch (Exception e_e) {
	  throw new CalendarException(10, 
				      "rtable_lookup failed");
      }
  }

  Access_Entry getV4AccessList()
    throws CalendarException
  {
      Access_Args res = new Access_Args();
      Access_Args args = new Access_Args();
      args.target = new Buffer(calname);
      try {
	  if (mconn.svc4.rtable_get_access(args, res))
	      registerCallback();
	  // A reply with no target name is treated as a protocol error with code 0; the access list
	  // itself may still be null.
	  if (res.target == null || 
	      res.target.val == null || 
	      res.target.val.length() == 0)
	      throw new CalendarException(0, 
					  "Calendar protocol (version 4) error.");
	  return res.access_list;
      }
      catch (CalendarException e_ce) {
	  throw e_ce;
      }
      catch (Exception e_e) {
	  throw new CalendarException(10, 
				      "rtable_get_access failed");
      }
  }
  
  void setV4AccessList(Access_Entry ae)
    throws CalendarException
  {
      Access_Status res = new Access_Status();
      Access_Args args = new Access_Args();
      args.target = new Buffer(calname);
      args.access_list = ae;
      try {
	  if (mconn.svc4.rtable_set_access(args, res))
	      registerCallback();
	  // Strict, so an access_failed reply throws the no-authority error, which openCalendar relies
	  // on to fall back to getUserAccess.
	  checkAccessStatus(res, true);
      }
      catch (CalendarException e_ce) {
	  throw e_ce;
      }
      catch (Exception e_e) {
	  handleException(e_e);
	  throw new CalendarException(10, 
				      "rtable_get_access failed");
      }
  }

  // map the server's table status to a calendar exception
  void checkTableStatus(Table_Status stat)
    throws CalendarException
  {
      if (stat.value == Table_Status.ok) return;
      switch (stat.value) {
      // Both a duplicate and an existing table mean the calendar already exists.
      case Table_Status.duplicate: case Table_Status.tbl_exist:
	  throw CsaReturnCode.toCalendarException(CsaReturnCode.CSA_E_CALENDAR_EXISTS);
      case Table_Status.notable:
	  throw CsaReturnCode.toCalendarException(CsaReturnCode.CSA_E_CALENDAR_NOT_EXIST);
      case Table_Status.denied: case Table_Status.tbl_not_owner:
	  throw CsaReturnCode.toCalendarException(CsaReturnCode.CSA_E_NO_AUTHORITY);
      case Table_Status.tbl_notsupported:
	  throw new CalendarException(23);
      default: throw new CalendarException(0);
      }
  }
  
  // map the server's access status to a calendar exception;
  // unless strict, status 3 is accepted
  void checkAccessStatus(Access_Status stat, boolean strict)
    throws CalendarException
  {
      if (stat.pda_enum == Access_Status.access_ok) return;
      // Lookups pass strict as false; writes and reminder lookups pass true.
      if (!strict && stat.pda_enum == Access_Status.access_failed)
	  return;
      switch (stat.pda_enum) {
      case Access_Status.access_failed:
	  throw CsaReturnCode.toCalendarException(CsaReturnCode.CSA_E_NO_AUTHORITY);
      case Access_Status.access_exists:
	  throw CsaReturnCode.toCalendarException(CsaReturnCode.CSA_E_CALENDAR_EXISTS);
      case Access_Status.access_other:
	  throw CsaReturnCode.toCalendarException(CsaReturnCode.CSA_E_INVALID_PARAMETER);
      case Access_Status.access_notable:
	  throw CsaReturnCode.toCalendarException(CsaReturnCode.CSA_E_CALENDAR_NOT_EXIST);
      case Access_Status.access_notsupported:
	  throw new CalendarException(23);
      default: throw new CalendarException(0);
      }
  }


  /**
   * Find those in the list of Appts that match 
   * the specified Attributes.
   * Matching an attribute to an entry is done only if 
   * the specifed attribute value is non-null. 
   * Matching for attributes specified in the array
   * is inclusive.
   * @param appts The list of Appts to be searched.
   * @param idAttr The ID that must match. 
   * @param typeAttr The type of entry.
   * @param stringAttrs Summary attributes whose strings must all match.
   * @return A linked list of matched APPTs, NULL if
   * no matches are found.
   */
  Appt matchAppts(Appt appts, Attribute idAttr, Attribute typeAttr, Vector stringAttrs)
  {
      // Start values of -1 are never compared on their own; the null checks on the attributes
      // decide which filters run.
      int type = -1;
      int id=-1;
      int size=0;
      String[] strings = null;
      Appt head = null;
      Appt freelist = null;
      Appt tail = null;

      if (typeAttr != null) 
	  type = (int)((Uint32Value)typeAttr.getValue()).getLong();
      if (idAttr != null)
	  id = getEntryId(idAttr);
      if (stringAttrs != null) {
	  strings = new String[size=stringAttrs.size()];
	  for (int i = 0; i < size; i++)
	      strings[i] = ((StringValue)((Attribute)stringAttrs.
					  elementAt(i)).
			    getValue()).getString();
      }
      
      // The next link is saved first because ptr.next is rewritten below whether or not the entry
      // matches.
      Appt nptr, ptr = appts;
      while (ptr != null) {
	  nptr = ptr.next;
	  boolean match = true;
	  // The && pairs bind tighter than ||, so each test applies only when its attribute was given.
	  if (typeAttr != null && ptr.tag.tag.pda_enum != type ||
	      idAttr != null && ptr.appt_id.key != id) {
	      // don't take it;
	      // we have a type mismatch or an id mismatch
	      match = false;
	  }
	  if (strings != null) {
	      // get the string for this entry
	      String what = ptr.what.val;
	      for (int i = 0; i < size; i++) {
		  // find next string in this entry
		  if (what == null || what.indexOf(strings[i]) == -1) {
		      match = false;
		      break;
		  }
	      }
	  }
	  // Matches keep their input order; rejected entries go onto freelist, which is dropped, so
	  // the caller's list is broken up.
	  if (match) {
	      // add this to the match list
	      ptr.next = null;
	      if (head == null)
		  head = ptr;
	      else
		  tail.next = ptr;
	      tail = ptr;
	  } else {
	      // add this to the freelist
	      ptr.next = freelist;
	      freelist = ptr;
	  }
	  ptr = nptr;
      }
      return head;
  }


  private int getEntryId(Attribute attr) 
  {
      byte[] b = ((OpaqueDataValue)attr.getValue()).getOpaqueData().mbytes;
      String idstr;

      try {
	  // ISO-8859-1 maps each byte to one char, so the text keeps one character per byte.
	  idstr = new String(b, "ISO-8859-1");
      } catch (UnsupportedEncodingException e) {
	  idstr = new String(b);
	  System.err.println("UnsupportedEncodingException thrown: "+
			     e.toString());
      }
      // The id text must hold a decimal number before a colon or a NUL; for example, "42:..." and
      // "42\0" (as Calendar sends it) yield 42.
      int index = idstr.indexOf(":");
      // With neither separator present index stays -1 and substring throws
      // StringIndexOutOfBoundsException; digits that do not form an int make parseInt throw
      // NumberFormatException.
      if (index == -1)
	  index = idstr.indexOf(0);
      return Integer.parseInt(idstr.substring (0, index));
  }

  CsaAccessEntry[] toAccessEntry(Access_Entry e) 
  {
      // Keeps the server's order, and each entry reads its rights in the non-CSA model.
      if (e == null) return null;
      Vector v = new Vector(1);
      while (e != null) {
	  CsaAccessEntry ae = new CsaAccessEntry(e.who.val, e.access_type);
	  ae.useCSAModel(false);
	  v.addElement(ae);
	  e = e.next;
      }
      CsaAccessEntry[] res = new CsaAccessEntry[v.size()];
      v.copyInto(res);
      return res;
  }

  Access_Entry toAccess_Entry(CsaAccessEntry[] arr) 
  {
      // Each new node is pushed at the head, so the list comes out in reverse array order: [a, b,
      // c] becomes c, b, a.
      if (arr == null || arr.length == 0) return null;
      Access_Entry ptr, head = null;
      for (int i = 0; i < arr.length; i++) {
	  ptr = new Access_Entry();
	  ptr.who = new Buffer(arr[i].getUser());
	  ptr.access_type = (int)arr[i].getRights();
	  ptr.next = null;
	  ptr.next = head;
	  head = ptr;
      }
      return head;
  }

  V4Reminder lookupReminder(int tick) 
    throws CalendarException
  {
      Table_Res res = new Table_Res();
      Table_Args args = new Table_Args();
      args.target.val = calname;
      // Asks for the reminders after tick; strict status, and the reply must be of type RM.
      args.args.tag = new Table_Args_Type(Table_Args_Type.TICK_4);
      args.args.tick = tick;
      args.pid = 2;
      try {
	  if (mconn.svc4.rtable_lookup_next_reminder(args, res))
	      registerCallback();
	  checkAccessStatus(res.status, true);
	  if (res.res.tag.pda_enum != Table_Res_Type.RM)
	      throw new CalendarException(0, 
					  "Unexpected data type returned");
	  return res.res.r;
      }
      catch (CalendarException e_ce) {
	  throw e_ce;
      }
      catch (Exception e_e) {
	  throw new CalendarException(10,
				      "rtable_lookup_next_reminder failed");
      }
  }

  /**
   * Convert the reminders that match the given names
   * into ReminderRefs, each with its appointment.
   * @param reminder The list of reminders to be searched.
   * @param names The reminder names to match, or null for all.
   * @return The matched reminders, null if
   * no matches are found.
   */
  ReminderRef[] toReminderRef(V4Reminder reminder, String[] names)
    throws CalendarException
  {
      Appt v4appts;
      V4Reminder ptr;
      V4Reminder ptr2;
      Appt a, prev;
      ReminderRef remRef;
      V4Reminder save = null;
      Uid uid, uidl = null;
      // With names given, only matching reminders are kept; null names keep them all.
      if (names != null)
	  reminder = matchReminders(reminder, names);
      if (reminder == null) 
	  return null;
      // create a list of reminders, and a list of matched appt_ids
      while (reminder != null) {
	  ptr = reminder.next;
	  ptr2 = save;
	  // find if we already have appt_id identified by ptr->appt_id
	  while (ptr2 != null) {
	      // Reminders are grouped by appointment key only, so the first reminder for a key is kept
	      // and later ones with that key are dropped.
	      if (reminder.appt_id.key == ptr2.appt_id.key)
		  break;
	      ptr2 = ptr2.next;
	  }
	  // if we do not already have this appt_id
	  if (ptr2 == null) {
	      // save collects one reminder per key and uidl the matching ids, both built by pushing at
	      // the head.
	      reminder.next = save;
	      save = reminder;
	      uid = new Uid();
	      uid.appt_id.tick = reminder.appt_id.tick;
	      uid.appt_id.key = reminder.appt_id.key;
	      uid.next = uidl;
	      uidl = uid;
	  }
	  reminder = ptr;
      }

      // look up the appointments for the collected ids
      v4appts = lookupApptsByIds(uidl, new Attribute("-//XAPIA/CSA/ENTRYATTR//NONSGML Type//EN", new Uint32Value(0L)));
      if (v4appts == null) return null;

      // put v4appts into correct order
      Vector vf = new Vector(1);
      // For each saved reminder the Appt with the same key is unlinked from v4appts and wrapped; a
      // reminder whose Appt was not returned adds nothing.
      while (save != null) {
	  a = prev = v4appts;
	  while (a != null) {
	      if (a.appt_id.key != save.appt_id.key) {
		  prev = a;
		  a = a.next;
		  continue;
	      }
	      // When the match is at the head, prev still equals a, so the head itself moves on.
	      if (a == prev)
		  v4appts = a.next;
	      else
		  prev.next = a.next;
	      a.next = null;
	      OWAppt owappt = new OWAppt(a, mcal);
	      // The reminder tick in seconds becomes milliseconds for ReminderRef.
	      remRef = new ReminderRef(save.tick*1000L);
	      remRef.setAppointment(owappt);
	      vf.addElement(remRef);
	      break;
	  }
	  save = save.next;
      }
      ReminderRef[] array = new ReminderRef[vf.size()];
      vf.copyInto(array);
      return array;
  }

  V4Reminder matchReminders(V4Reminder reminder, String[] names)
  {
      V4Reminder ptr;
      V4Reminder head = null;

      // Matches are pushed at the head, so they come out in reverse of server order.
      while (reminder != null) {
	  ptr = reminder.next;
	  // if we have a match, add it to the head of the list
	  if (matchNames(reminder.attr.attr.val, names)) {
	      reminder.next = head;
	      head = reminder;
	  }
	  reminder = ptr;
      }
      return head;
  }

  boolean matchNames(String val, String[] names)
  {
      String csaval = null;
      // The reminder's short code is mapped to its CSA attribute name, which must equal one of
      // names exactly.
      if (val.equals("bp"))
	  csaval = "-//XAPIA/CSA/ENTRYATTR//NONSGML Audio Reminder//EN";
      else if (val.equals("ml"))
	  csaval = "-//XAPIA/CSA/ENTRYATTR//NONSGML Mail Reminder//EN";
      else if (val.equals("fl"))
	  csaval = "-//XAPIA/CSA/ENTRYATTR//NONSGML Flashing Reminder//EN";
      else if (val.equals("op"))
	  csaval = "-//XAPIA/CSA/ENTRYATTR//NONSGML Popup Reminder//EN";
      for (int i = 0; i < names.length; i++) {
	  if (csaval.equals(names[i]))
	      if (names[i].equals(csaval))
		  return true;
      }
      return false;
  }

  AccessRights getUserAccess(Access_Entry ae)
    throws CalendarException
  {
      // The world entry is the fallback, a local-user entry with "@" outranks a bare local name,
      // and a later entry of the same kind overwrites an earlier one. For example, world 1, "me" 4
      // and "me@host" 6 give 6.
      int worlda=0, userAta=0, usera=0;
      boolean found = false, foundAt = false;
      long rights;
      AccessRights access;

      if (ae == null)
	  throw new CalendarException(3);
      while (ae != null) {
	  if (ae.who.val.equals("world")) 
	      worlda = ae.access_type;
	  else if (isLocalUser(ae.who.val)) {
	      found = true;
	      // An "@" at position 0 does not count, so such an entry is stored as a bare name.
	      if (ae.who.val.indexOf("@") > 0) {
		  foundAt = true;
		  userAta = ae.access_type;
	      }
	      else
		  usera = ae.access_type;
	  }
	  ae = ae.next;
      }
      if (found)
	  rights = foundAt ? userAta : usera;
      else
	  rights = worlda;
      // A null list or zero rights both give code 3.
      if (rights == 0) 
	  throw new CalendarException(3);
      else {
	  access = new AccessRights(rights);
	  access.useCSAModel(false);
      }
      return access;
  }

  boolean isLocalUser(String guser) 
  {
      String username;
      try {
	  // The name compared is the authenticated user's, else the JVM user.name property, else
	  // "nobody"; any exception also gives "nobody".
	  username = mcal.getAuthenticatedUser() != null ?
	      mcal.getAuthenticatedUser().getUserName() : System.getProperty("user.name", "nobody");
      } catch (Exception e) {
	  e.printStackTrace();
	  username = "nobody";
      }

      // Get the name portion of the guser, which may have
      // an email address format: <name>@<host>.
      String gname;
      // The part before the first "@" must equal the calendar's user (the user.name property when
      // it has none). A bare name with no "@" matches on the name alone.
      int index1 = guser.indexOf("@");
      if (index1 == -1) {
	  gname = guser.substring (0);
      } else {
	  gname = guser.substring(0, index1);
      }
      if (!(username.equals(gname)))
	  return false;
      if (index1 == -1)
	  return true;

      // Get the host portion of guser and check with this host's
      // name.
      String localhost;
      try {
	  localhost = InetAddress.getLocalHost().getHostName();
      } catch (Exception e) {
	  e.printStackTrace();
	  localhost = "localhost";
      }

      String ghost;
      int index2 = guser.indexOf(".", index1 + 1);
      if (index2 == -1) {
	  ghost = guser.substring(index1 + 1);
      } else {
	  ghost = guser.substring(index1 + 1, index2);
      }
      return ghost.equals(localhost);
  }
}
