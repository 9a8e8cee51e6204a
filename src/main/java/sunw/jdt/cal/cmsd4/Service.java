/*
 * Calls the calendar table service over RPC. The constructor locates the service's ports through
 * the portmapper, pings it and opens a stream connection, and every procedure then goes through
 * clnt_call on that connection. The reconnect flag, shared by all calls, is set by any IOException
 * and makes the next call rebuild the connection first. Read-style procedures go through
 * clnt_call_with_retry, while write-style ones call clnt_call directly.
 */
package sunw.jdt.cal.cmsd4;

import java.io.IOException;

import sunw.jdt.cal.csa.AuthUser;
import sunw.jdt.cal.rpc.clnt_service;
import sunw.jdt.cal.rpc.portmapper;
import sunw.jdt.cal.rpc.rpc_client;
import sunw.jdt.cal.rpc.rpc_client_dg;
import sunw.jdt.cal.rpc.rpc_client_vc;
import sunw.jdt.cal.rpc.xdrin_upcall;
import sunw.jdt.cal.rpc.xdrout_upcall;
import sunw.jdt.cal.util.Debug;

/**
 * Client for the calendar service, program TABLEPROG version TABLEVERS4, run as cmsd5.Service is:
 * a failed call marks the connection for rebuilding before the next call; reads are tried twice
 * and return true when the second attempt was needed, writes are sent once and return false.
 */
public class Service extends clnt_service
{
	static public final long TABLEPROG = 100068L;
	static public final long TABLEVERS4 = 4L;

	public final static int
	    RTABLE_PING_PROC = 0,
	    RTABLE_LOOKUP_PROC = 1,
	    RTABLE_LOOKUP_RANGE_PROC = 4,
	    RTABLE_INSERT_PROC = 6,
	    RTABLE_DELETE_PROC = 7,
	    RTABLE_CHANGE_PROC = 9,
	    RTABLE_LOOKUP_NEXT_REMINDER_PROC = 11,
	    REGISTER_CALLBACK_PROC = 15,
	    DEREGISTER_CALLBACK_PROC = 16,
	    RTABLE_SET_ACCESS_PROC = 17,
	    RTABLE_GET_ACCESS_PROC = 18,
	    RTABLE_CREATE_PROC = 21;

	String mhost;
	AuthUser authUser;
	/**
	 * Set when a call fails; cleared only after a rebuild succeeds.
	 */
	boolean reconnect = false;

	public Service(String server, AuthUser aUser) throws IOException
	{
	    mhost = server;
	    authUser = aUser;
	    // Because connecting happens in the constructor, a server that cannot be reached makes
	    // construction fail with IOException.
	    connect();
	}

	public boolean rtable_create(Table_Op_Args ins, Table_Status outs)
	    throws IOException
	{
	    // Create, insert, delete, change and set_access are sent once, so a failure reaches the
	    // caller with the connection marked for rebuilding.
	    clnt_call(RTABLE_CREATE_PROC,ins,outs);
	    return(false);
	}
	public boolean rtable_lookup(Table_Args ins, Table_Res outs)
	    throws IOException
	{
	    return(clnt_call_with_retry(RTABLE_LOOKUP_PROC,ins,outs));
	}
	public boolean rtable_lookup_range(Table_Args ins, Table_Res outs)
	    throws IOException
	{
	    return(clnt_call_with_retry(RTABLE_LOOKUP_RANGE_PROC,ins,outs));
	}
	public boolean rtable_insert(Table_Args ins, Table_Res outs)
	    throws IOException
	{
	    clnt_call(RTABLE_INSERT_PROC,ins,outs);
	    return(false);
	}
	public boolean rtable_delete(Table_Args ins, Table_Res outs)
	    throws IOException
	{
	    clnt_call(RTABLE_DELETE_PROC,ins,outs);
	    return(false);
	}
	public boolean rtable_change(Table_Args ins, Table_Res outs)
	    throws IOException
	{
	    clnt_call(RTABLE_CHANGE_PROC,ins,outs);
	    return(false);
	}
	public boolean rtable_lookup_next_reminder(Table_Args ins, Table_Res outs)
	    throws IOException
	{
	    return(clnt_call_with_retry(RTABLE_LOOKUP_NEXT_REMINDER_PROC,ins,outs));
	}
	public boolean register_callback(Registration ins, Registration_Status outs)
	    throws IOException
	{
	    return(clnt_call_with_retry(REGISTER_CALLBACK_PROC,ins,outs));
	}
	public boolean deregister_callback(Registration ins, Registration_Status outs)
	    throws IOException
	{
	    return(clnt_call_with_retry(DEREGISTER_CALLBACK_PROC,ins,outs));
	}
	public boolean rtable_set_access(Access_Args ins, Access_Status outs)
	    throws IOException
	{
	    clnt_call(RTABLE_SET_ACCESS_PROC,ins,outs);
	    return(false);
	}
	public boolean rtable_get_access(Access_Args ins, Access_Args outs)
	    throws IOException
	{
	    return(clnt_call_with_retry(RTABLE_GET_ACCESS_PROC,ins,outs));
	}

	void connect() throws IOException
	{
	    portmapper pm = new portmapper(mhost, false);
	    // The datagram port is looked up first, since the ping below goes over datagram.
	    int dg_port = pm.getport(TABLEPROG,TABLEVERS4,false);
	    rpc_client dg = new rpc_client_dg(
		mhost, dg_port, TABLEPROG, TABLEVERS4, 1, authUser);
	    // ping the server over datagram before opening the stream
	    dg.clnt_call(RTABLE_PING_PROC,null,null);
	    // The stream port is looked up only after the ping answers, so a server that does not
	    // answer fails before a stream is opened.
	    int stream_port = pm.getport(TABLEPROG,TABLEVERS4,true);
	    if (Debug.on) System.err.println("v4: dg port " + dg_port + ", stream port " + stream_port);
	    rpc_client stream = new rpc_client_vc(
		mhost, stream_port, TABLEPROG, TABLEVERS4, 1, authUser);
	    // The portmapper is closed before the stream client becomes conn.
	    pm.close();
	    conn = stream;
	    conninit(stream,true);
	}
	public void reconnect() throws IOException
	{
	    // Drops the current connection state before connect builds a fresh one.
	    cleanup();
	    connect();
	}

	public void clnt_call(int procno, xdrout_upcall ins, xdrin_upcall outs)
	    throws IOException
	{
	    try {
		if (reconnect)
		{
		    reconnect();
		    // The flag is cleared only after reconnect() returns; if the rebuild throws, the catch
		    // sets it again so the next call tries once more.
		    reconnect = false;
		}
		conn.clnt_call(procno,ins,outs);
	    }
	    catch (IOException e)
	    {
		// The failed call only marks the connection, and the rebuild happens at the start of the
		// next call.
		reconnect = true;
		throw(e);
	    }
	}

	public boolean clnt_call_with_retry(int procno, xdrout_upcall ins,
		xdrin_upcall outs) throws IOException
	{
	    try {
		clnt_call(procno,ins,outs);
		return(false);
	    }
	    catch (IOException e)
	    {
		// This second attempt runs with reconnect set by the first failure, so it rebuilds the
		// connection before calling. If it also fails, its IOException propagates and the flag
		// stays set. For example, a dropped stream makes the first call throw, the second
		// reconnects and succeeds, and the method returns true.
		clnt_call(procno,ins,outs);
		return(true);
	    }
	}
}
