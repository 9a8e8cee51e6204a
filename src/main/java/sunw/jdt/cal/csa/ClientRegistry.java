package sunw.jdt.cal.csa;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import sunw.jdt.cal.util.Debug;

/**
 * Holds every event handler registered for one calendar. The server is told once, for the union of
 * all event types those handlers asked for.
 */
class ClientRegistry {

    String mcal;		// calendar name:  title@host
    int mevents = 0;
    Hashtable mclients;
    int mversion;

    ClientRegistry(String cal, int version) {
	this.mcal = cal;
	this.mversion = version;
	this.mclients = new Hashtable(1);
    }


    void register(int events, CsaEventHandler h) throws CalendarException {
	// we can safely assume events != mevents if there's a new
	// CsaEventHandler -- a client should never try to register
	// the same handler twice

	int oldevents = mevents;
	// Event types are bits. With 1 registered, a request for 3 gives 3, so the server is called
	// again. A later request for 1 still gives 3, so no call is made.
	int newevents = oldevents | events;

	// only do register with server for new event types
	if ( (newevents ^ oldevents) != 0 ) {
	    if (Debug.on)
		System.out.println("register with proxy, event = " +
			newevents);
	    // If this throws, mevents keeps its old value and the handler is not added.
	    ProxyClient.registerWithServer(mcal, newevents);
	    mevents = newevents;
	}

	// The handler is both key and value, so adding the same handler again keeps a single entry.
	mclients.put(h, h);

    }

    /**
     * Re-sends the current union of event types. Failures are only printed.
     */
    void registerAgain() {

	if (Debug.on)
	    System.out.println("registering cb again with " +
		    mcal + " for " + mevents);

	try {
	    ProxyClient.registerWithServer(mcal, mevents);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    boolean unregister(CsaEventHandler h) {
	// returns true if cb registry for this cal now empty

	if (mclients.remove(h) == null) {
	    // should never happen
	    if (Debug.on)
		System.out.println
		    ("ClientRegistry.unregister: " +
				h.getCalendar() + " not in registry");
	}

	if (mclients.isEmpty()) {
	    if (Debug.on)
		System.out.println
		    ("ClientRegistry.unregister: all registers for " +
			    mcal + " are gone");
	    // no more clients for this calendar, unregister
	    // with server
	    try {
		// The return in the finally block makes the result true even when this call throws.
		ProxyClient.unregisterWithServer(mcal, mevents);
	    } catch (Exception e) {
		// don't care if there's a problem
		System.out.println(e);
	    } finally {
		return true;
	    }
	}

	return false;
    }

    /**
     * Registries at version 4 or lower get only events without a calendar. Later versions get only
     * events whose calendar and host match.
     */
    void handleEvent(CalEvent evt) {
	if (evt.getCalendar() == null) {
	    // event with no calendar data, only do callback
	    // to pre-v5 clients if this happens
	    if (mversion > 4) {
		return;
	    }
	} else { // event has calendar attribute
	    if (mversion <= 4 || notForMe(evt)) {
		// have to check if event is meant for this calendar
		// if client registered with a v5 client
		return;
	    }
	}

	Enumeration elems = mclients.elements();
	CsaEventHandler h;
	// invoke CsaEventHandlers one at a time
	while (elems.hasMoreElements()) {
	    h = (CsaEventHandler)elems.nextElement();
	    if (Debug.on)
		System.out.println("**** invoking handler: " + h.toString());
	    h.handleEvent(evt);
	}
    }

    /**
     * Returns true when the event should be skipped. Calendar names must match exactly. Hosts are
     * compared ignoring the first label and ignoring case, so "a.x.com" matches "b.x.com", and two
     * unqualified names always match.
     */
    boolean notForMe(CalEvent evt) {
	String ecal;

	if ((ecal = evt.getCalendar()) == null) {
	    return true;
	}

	// have to compare calendarid on event with this guy's cal

	// parse calendarid into the calendar/host stuff
	int atIndex = mcal.indexOf("@");
	String mname = mcal.substring(0, atIndex);
	String mhost = mcal.substring(atIndex+1);

	atIndex = ecal.indexOf("@");
	String ename = ecal.substring(0, atIndex);
	// first, look at the calendar name
	if (!ename.equals(mname))
	    return true;

	// look at hostname
	String ehost = evt.getHost();

	int mdotIndex = mhost.indexOf(".");
	int edotIndex = ehost.indexOf(".");
	// check dots in hostname
	if (mdotIndex == -1) {
	    if (edotIndex == -1) {
		// unqualified hostnames, should match
		return false;
	    } else {
		// different domains
		return true;
	    }
	} else {
	    if (edotIndex == -1) {
		// unqualified event host, treated as matching
		return false;
	    }
	}

	// check components of domain name
	StringTokenizer mst = new StringTokenizer(mhost, ".");
	StringTokenizer est = new StringTokenizer(ehost, ".");

	// skip first token - part of hostname
	mst.nextToken();
	est.nextToken();
	// Only as many labels as mhost has are checked, so "b.x.com" matches mhost "a.x".
	while(mst.hasMoreTokens()) {
	    if (!est.hasMoreTokens())
		// too few tokens in event!
		return true;
	    String etoken = est.nextToken();
	    String mtoken = mst.nextToken();
	    if (!etoken.equalsIgnoreCase(mtoken)) {
		return true;
	    }
	}

	// domains OK too, this event should be processed
	return false;
    }

}
