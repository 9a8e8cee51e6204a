/*
 * Registers or unregisters this process's callback listener with the server that holds a calendar.
 * It chooses the version 5 or version 4 call by which service the connection offers. register and
 * unregister only set the flag; call builds the arguments, checks the reply, and turns failures
 * into CalendarException. The listener must be running first, which getListener ensures or
 * reports.
 */
package sunw.jdt.cal.csa;

import java.io.IOException;

import sunw.jdt.cal.cmsd4.Registration;
import sunw.jdt.cal.cmsd4.Registration_Status;
import sunw.jdt.cal.cmsd5.cms_register_args;
import sunw.jdt.cal.cmsd5.cms_return_code;
import sunw.jdt.cal.cmsd5.int32;
import sunw.jdt.cal.cmsd5.uint32;
import sunw.jdt.cal.rpc.Buffer;

/**
 * Tells a calendar's server to call back, or to stop calling back, this process's listener: a
 * version 5 server the version 2 listener, a version 4 server the version 1 listener.
 */
class CalServer {

    /**
     * @param cal the calendar address, "name@host"
     * @param events the event bits to be called back on (a version 4 server takes none)
     */
    static void register(String cal, int events, RpcCBHandler h)
	throws CalendarException
    {
	call(cal, events, h, true);
    }

    static void unregister(String cal, int events, RpcCBHandler h)
	throws CalendarException
    {
	call(cal, events, h, false);
    }

    /**
     * The call goes over the shared connection to the calendar's host, taken as the process's own
     * user and given back afterwards.
     */
    static void call(String cal, int events, RpcCBHandler h, boolean reg)
	throws CalendarException
    {
	Connection conn = CmsdClient.getConnection(Util.getHostFromAddr(cal),
						   new AuthUser());
	try {
	    // A non-null svc5 selects the version 5 call; otherwise svc4 is used.
	    if (conn.svc5 != null) {
		CBListener l = getListener(CBListener.VERSION2, h);
		cms_register_args args = new cms_register_args();
		cms_return_code res = new cms_return_code();
		// the calendar is named as V5Connection names it
		args.cal = new Buffer(Util.getUserFromAddr(cal));
		// The caller's event bits go straight into the mask; for example, 8 | 16 = 24 asks for
		// additions and deletions.
		args.update_type = new uint32(events);
		args.prognum = new uint32(l.getProgNum());
		args.versnum = new uint32(CBListener.VERSION2);
		args.procnum = new uint32(CBListener.PROCNUM);
		args.pid = new int32(2);
		if (reg)
		    conn.svc5.CMS_REGISTER(args, res);
		else
		    conn.svc5.CMS_UNREGISTER(args, res);
		// Any nonzero status becomes the matching CalendarException; the cast narrows the unsigned
		// value held in the long.
		if (res.data != 0)
		    throw CsaReturnCode.toCalendarException((int) res.data);
	    } else {
		CBListener l = getListener(CBListener.VERSION1, h);
		Registration args = new Registration();
		Registration_Status res = new Registration_Status();
		// Version 4 takes the whole "name@host" address, while the version 5 branch above sends
		// only the user part.
		args.target = new Buffer(cal);
		args.prognum = l.getProgNum();
		args.versnum = CBListener.VERSION1;
		args.procnum = CBListener.PROCNUM;
		args.next = null;
		args.pid = 2;
		// Version 4 reports through a status enum, so success is checked against registered or
		// deregistered rather than zero.
		if (reg) {
		    conn.svc4.register_callback(args, res);
		    if (res.pda_enum != Registration_Status.registered)
			throw new CalendarException(0, "register_callback failed");
		} else {
		    conn.svc4.deregister_callback(args, res);
		    if (res.pda_enum != Registration_Status.deregistered)
			throw new CalendarException(0, "deregister_callback failed");
		}
	    }
	} catch (IOException e) {
	    // An I/O failure from either protocol becomes one CalendarException with a fixed message,
	    // and the IOException is not kept.
	    throw new CalendarException(10, reg ? "callback registration failed"
					: "callback unregistration failed");
	} finally {
	    try {
		// Closing in finally returns the connection even after a CalendarException. A failure to
		// close is dropped so it cannot replace the exception already being thrown.
		conn.close();
	    } catch (IOException e) {
	    }
	}
    }

    /**
     * Turns a listener that could not be started into a CalendarException instead of a null.
     */
    static CBListener getListener(int version, RpcCBHandler h)
	throws CalendarException
    {
	// getListener answers null when the listener could not be started
	CBListener l = CBListener.getListener(version, h);
	if (l == null)
	    throw new CalendarException(0, "no callback listener");
	return l;
    }
}
