/*
 * Client stub for the calendar RPC program (100068, version 5) that wraps each remote procedure in
 * one method taking XDR argument and result objects. The constructors store the host and optional
 * user and call connect, which asks the portmapper for ports, pings the server over a datagram
 * client, then opens a stream client and makes it the inherited conn. Every method goes through
 * clnt_call, which rebuilds the connection before the next call whenever the previous call threw.
 * Query-style methods use clnt_call_with_retry and so get one automatic resend, while the calls
 * that change the calendar are sent once.
 */
package sunw.jdt.cal.cmsd5;

import java.io.IOException;

import sunw.jdt.cal.csa.AuthUser;
import sunw.jdt.cal.rpc.Buffer;
import sunw.jdt.cal.rpc.clnt_service;
import sunw.jdt.cal.rpc.portmapper;
import sunw.jdt.cal.rpc.rpc_client;
import sunw.jdt.cal.rpc.rpc_client_dg;
import sunw.jdt.cal.rpc.rpc_client_vc;
import sunw.jdt.cal.rpc.xdrin_upcall;
import sunw.jdt.cal.rpc.xdrout_upcall;
import sunw.jdt.cal.util.Debug;

public class Service extends clnt_service
{
	/**
	 * When true, connect prints the datagram port and client creation to stderr, just as Debug.on
	 * does.
	 */
	static boolean trace = false;

	// tables of interfaces being called (constant values)
	static public final long TABLEPROG = 100068L;
	/**
	 * Program and version numbers used for both portmapper lookups and both RPC clients, so the
	 * server must register this exact pair.
	 */
	static public final long TABLEVERS5 = 5L;

	// remote calls (constant values)
	public final static int
	    CMS_PING_PROC = 0,
	    CMS_LIST_CALENDARS_PROC = 1,
	    CMS_OPEN_CALENDAR_PROC = 2,
	    CMS_CREATE_CALENDAR_PROC = 3,
	    CMS_REMOVE_CALENDAR_PROC = 4,
	    CMS_REGISTER_PROC = 5,
	    CMS_UNREGISTER_PROC = 6,
	    CMS_ENUMERATE_CALENDAR_ATTR_PROC = 7,
	    CMS_GET_CALENDAR_ATTR_PROC = 8,
	    CMS_SET_CALENDAR_ATTR_PROC = 9,
	    CMS_ARCHIVE_PROC = 10,
	    CMS_RESTORE_PROC = 11,
	    CMS_LOOKUP_REMINDER_PROC = 12,
	    CMS_LOOKUP_ENTRIES_PROC = 13,
	    CMS_ENUMERATE_SEQUENCE_PROC = 14,
	    CMS_GET_ENTRY_ATTR_PROC = 15,
	    CMS_INSERT_ENTRY_PROC = 16,
	    CMS_UPDATE_ENTRY_PROC = 17,
	    CMS_DELETE_ENTRY_PROC = 18;

	/**
	 * Host name kept for connect, so a later reconnect reaches the same server.
	 */
	String mhost;
	/**
	 * May be null when the one-argument constructor is used; it is handed unchanged to both RPC
	 * clients.
	 */
	AuthUser authUser;
	/**
	 * Set by clnt_call when a call throws; the next clnt_call reconnects before sending.
	 */
	boolean reconnect = false;

	/**
	 * Connects inside the constructor, so a failing portmapper lookup or ping surfaces here as
	 * IOException.
	 */
	public Service(String server) throws IOException
	{
	    this(server,null);
	}
	public Service(String server, AuthUser aUser) throws IOException
	{
	    // Both fields must be assigned before connect runs, because it reads them.
	    mhost = server;
	    authUser = aUser;
	    connect();
	}

	// interface
	public void CMS_PING() throws IOException
	{
	    // Neither arguments nor results, and a single attempt with no retry.
	    clnt_call(CMS_PING_PROC,null,null);
	}
	public boolean CMS_LIST_CALENDARS(cms_list_calendars_res outs)
	    throws IOException
	{
	    // Returns true only when the first attempt threw and the resend succeeded.
	    return clnt_call_with_retry(CMS_LIST_CALENDARS_PROC,null,outs);
	}
	public boolean CMS_OPEN_CALENDAR(cms_open_args ins, cms_open_res outs)
	    throws IOException
	{
	    // Single attempt: a failure propagates, and on success the result is always false, as for
	    // the other calendar-changing calls.
	    clnt_call(CMS_OPEN_CALENDAR_PROC,ins,outs);
	    return(false);
	}
	public boolean CMS_CREATE_CALENDAR(cms_create_args ins, cms_return_code outs)
	    throws IOException
	{
	    clnt_call(CMS_CREATE_CALENDAR_PROC,ins,outs);
	    return(false);
	}
	public boolean CMS_REMOVE_CALENDAR(cms_remove_args ins, cms_return_code outs)
	    throws IOException
	{
	    clnt_call(CMS_REMOVE_CALENDAR_PROC,ins,outs);
	    return(false);
	}
	public boolean CMS_REGISTER(cms_register_args ins, cms_return_code outs)
	    throws IOException
	{
	    return(clnt_call_with_retry(CMS_REGISTER_PROC,ins,outs));
	}
	public boolean CMS_UNREGISTER(cms_register_args ins, cms_return_code outs)
	    throws IOException
	{
	    return(clnt_call_with_retry(CMS_UNREGISTER_PROC,ins,outs));
	}
	public boolean CMS_ENUMERATE_CALENDAR_ATTR(Buffer ins, cms_enumerate_calendar_attr_res outs)
	    throws IOException
	{
	    return(clnt_call_with_retry(CMS_ENUMERATE_CALENDAR_ATTR_PROC,
		ins,outs));
	}
	public boolean CMS_GET_CALENDAR_ATTR(cms_get_cal_attr_args ins, cms_get_cal_attr_res outs)
	    throws IOException
	{
	    return(clnt_call_with_retry(CMS_GET_CALENDAR_ATTR_PROC,ins,outs));
	}
	public boolean CMS_SET_CALENDAR_ATTR(cms_set_cal_attr_args ins, cms_return_code outs)
	    throws IOException
	{
	    clnt_call(CMS_SET_CALENDAR_ATTR_PROC,ins,outs);
	    return(false);
	}
	public boolean CMS_ARCHIVE(cms_archive_args ins, cms_archive_res outs)
	    throws IOException
	{
	    clnt_call(CMS_ARCHIVE_PROC,ins,outs);
	    return(false);
	}
	public boolean CMS_RESTORE(cms_restore_args ins, cms_return_code outs)
	    throws IOException
	{
	    clnt_call(CMS_RESTORE_PROC,ins,outs);
	    return(false);
	}
	public boolean CMS_LOOKUP_REMINDER(cms_reminder_args ins,
		cms_reminder_res outs)
	    throws IOException
	{
	    return(clnt_call_with_retry(CMS_LOOKUP_REMINDER_PROC,ins,outs));
	}
	public boolean CMS_LOOKUP_ENTRIES(cms_lookup_entries_args ins,
		cms_entries_res outs)
	    throws IOException
	{
	    return(clnt_call_with_retry(CMS_LOOKUP_ENTRIES_PROC,ins,outs));
	}
	public boolean CMS_ENUMERATE_SEQUENCE(cms_enumerate_args ins,
		cms_entries_res outs)
	    throws IOException
	{
	    return(clnt_call_with_retry(CMS_ENUMERATE_SEQUENCE_PROC,ins,outs));
	}
	public boolean CMS_GET_ENTRY_ATTR(cms_get_entry_attr_args ins,
		cms_get_entry_attr_res outs)
	    throws IOException
	{
	    return(clnt_call_with_retry(CMS_GET_ENTRY_ATTR_PROC,ins,outs));
	}
	public boolean CMS_INSERT_ENTRY(cms_insert_args ins,
		cms_entry_res outs)
	    throws IOException
	{
	    // An insert is never resent here, so a call that fails does not lead this class to submit
	    // the entry a second time.
	    clnt_call(CMS_INSERT_ENTRY_PROC,ins,outs);
	    return(false);
	}
	public boolean CMS_UPDATE_ENTRY(cms_update_args ins, cms_entry_res outs)
	    throws IOException
	{
	    clnt_call(CMS_UPDATE_ENTRY_PROC,ins,outs);
	    return(false);
	}
	public boolean CMS_DELETE_ENTRY(cms_delete_args ins,
		cms_return_code outs)
	    throws IOException
	{
	    clnt_call(CMS_DELETE_ENTRY_PROC,ins,outs);
	    return(false);
	}

	void connect() throws IOException
	{
	    // find out ports
	    portmapper pm = new portmapper(mhost, false);
	    // False requests the port for datagram transport, and the stream lookup below passes true.
	    int dg_port = pm.getport(TABLEPROG,TABLEVERS5,false);
	    if (trace || Debug.on) System.err.println("dg port is " + dg_port);
	    rpc_client dg = new rpc_client_dg(
		mhost, dg_port, TABLEPROG, TABLEVERS5, 1, authUser);
	    if (dg != null && (trace || Debug.on)) System.err.println("dg created for " + mhost);
	    // ping the server over datagram before opening the stream
	    dg.clnt_call(CMS_PING_PROC,null,null);
	    int stream_port = pm.getport(TABLEPROG,TABLEVERS5,true);
	    if (Debug.on) System.err.println("Trying to get Stream");
	    rpc_client stream = new rpc_client_vc(
		mhost, stream_port, TABLEPROG, TABLEVERS5, 1, authUser);
	    if (Debug.on) System.err.println("Got Stream");
	    if (Debug.on) System.err.println("Trying to close portmapper");
	    // Closed only after both getport calls, since each one uses pm.
	    pm.close();
	    if (Debug.on) System.err.println("Closed portmapper");
	    if (stream != null)
	    {
		if (Debug.on) System.err.println("Stream is not null");
		// conn is the connection every later clnt_call sends through.
		conn = stream;
		conninit(stream,true);
	    }
	    else
	    {
		if (Debug.on) System.err.println("Stream is null");
		conn = dg;
		conninit(dg,true);
	    }
	}
	/**
	 * Runs cleanup before connect, so the new connection replaces the old one rather than adding
	 * to it.
	 */
	public void reconnect() throws IOException
	{
	    cleanup();
	    connect();
	}

	/**
	 * Example: a call throws and sets the flag; the next call reconnects, clears the flag, then
	 * sends. If reconnect itself throws, the catch sets the flag again, so the call after that
	 * tries once more.
	 */
	public void clnt_call(int procno, xdrout_upcall ins, xdrin_upcall outs)
	    throws IOException
	{
	    try {	    
		if (reconnect)
		{
		    reconnect();
		    reconnect = false;
		}
		conn.clnt_call(procno,ins,outs);
	    }
	    catch (IOException e)
	    {
		// Any IOException, whether from reconnecting or from the call, marks the connection for
		// rebuilding.
		reconnect = true;
		throw(e);
	    }
	}

	/**
	 * The first failure sets the reconnect flag, so the second clnt_call reconnects before
	 * resending. Returns false on first-try success, true after a successful resend, and lets a
	 * second failure propagate.
	 */
	public boolean clnt_call_with_retry(int procno, xdrout_upcall ins,
		xdrin_upcall outs) throws IOException
	{
	    try {
		clnt_call(procno,ins,outs);
		return(false);
	    }
	    catch (IOException e)
	    {
		clnt_call(procno,ins,outs);
		return(true);
	    }
	}
}
