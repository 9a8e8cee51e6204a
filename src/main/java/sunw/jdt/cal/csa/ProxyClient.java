package sunw.jdt.cal.csa;

import java.util.Enumeration;
import java.util.Hashtable;

import sunw.jdt.cal.util.Debug;

/**
  * @exclude from JavaDoc
  * A client-side multiplexer that handles registrations for multiple calendars.
  */
public class ProxyClient
implements RpcCBHandler  
{
    /**
     * Shared callback handler, created on first use by getHandler(); every server registration and
     * unregistration passes this same instance.
     */
    static RpcCBHandler mhandler = null;
    /**
      * Registries organized by hostname.
      */
    static Hashtable mregistries = new Hashtable();

    /**
      * Register for events.  Called by CsaEventHandler subclasses.
      * @param events bit mask of events registering for
      * @param handler the CsaEventHandler subclass
      */
    public static void register(int events, CsaEventHandler handler) throws CalendarException
    {
        String calname = handler.getCalendar();
        String host = getHostName(calname);
        ClientRegistry reg;
            
        // Lookup and insert happen under one lock, so two handlers for the same calendar always
        // end up sharing a single ClientRegistry instead of each creating one.
        synchronized(mregistries) {
            Hashtable regs = (Hashtable)mregistries.get(host);
            if (regs == null) {
                regs = new Hashtable();
                mregistries.put(host, regs);
                reg = null;
            } else {
                reg = (ClientRegistry)regs.get(calname);
            }

            if (reg == null) {
                reg = new ClientRegistry(calname, handler.getServerVersion());
                regs.put(calname, reg);
            }
        }
        
        // Runs after the lock is released, so mregistries is held only while the maps are updated.
        reg.register(events, handler);
    }

    /**
      * Register again for calendars on the same host that host is on.
      * This is called when a bad connection exception is thrown by RPC.
      * @param host a calendar name in csa format (testuser@domain)
      */
    public static void registerAgain(String host) {
        // The lock is held for the whole pass, so no host or calendar entry is added or removed
        // while the registries are enumerated.
        synchronized(mregistries) {
            // The argument is a calendar name; it is reduced to the same host key that register()
            // used.
            Hashtable regs = (Hashtable)mregistries.get(getHostName(host));
            if (regs != null) {
                Enumeration elems = regs.elements();

                while (elems.hasMoreElements()) {
                    ClientRegistry reg = (ClientRegistry)elems.nextElement();
                    reg.registerAgain();
                }
            }
        }
    }

    /**
      * Unregister from server.  Called by CsaEventHandler subclasses.
      * @param handler the CsaEventHandler subclass
      */
    public static void unregister(CsaEventHandler handler)
    {
        ClientRegistry reg = null;
        String calname = handler.getCalendar();
        String host = getHostName(calname);
        Hashtable regs;

        // remove the callback handler for the calendar
        synchronized(mregistries) {
            regs = (Hashtable)mregistries.get(host);
            if (regs == null) {

                if (Debug.on) System.out.println("ProxyClient.unregister: no registries exist for host " + host);

            } else {

                reg = (ClientRegistry)regs.get(calname);
                if (reg == null && Debug.on) {
                    System.out.println("ProxyClient.unregister: registry for " + calname + " does not exists");
                }
            }
        }

        if (reg != null) { 
        
            if (reg.unregister(handler)) {
                // handler count went down to 0.  
                // Remove it from the registries
                // and if there are no more registries, unregister the callbacklisteners
            
                synchronized(mregistries) {
                    // The map is fetched again under a fresh lock because it may have changed
                    // since the first lookup. An empty per-host map is dropped, and the listener
                    // cleanup runs only when no host remains at all.
                    regs = (Hashtable)mregistries.get(host);
                    if (regs != null) {
                        // remove it from the registries
                        regs.remove(calname);
                        if (regs.size() == 0) {
                            mregistries.remove(host);
                            if (mregistries.isEmpty()) {
                                CBListener.cleanup();
                            }
                        }
                    }
                }
            }
        }
    }
 
    /**
      * Get the host name, removing the doman if it exists
      */
    static String getHostName(String name) {
 
        int atIndex = name.indexOf("@");

        String loc = name.substring(atIndex + 1);

        int dotIndex = loc.indexOf(".");

        if (dotIndex >= 0)
            loc = loc.substring(0, dotIndex);

        return loc;
    }

    /**
      * Register with CalServer directly.  Called by ClientRegistry class
      * @param cal the calendar to register with 
      * @param events bit mask of events registering for
      */
    static void registerWithServer(String cal, int events) throws CalendarException {
        
        try {
            CalServer.register(cal, events, getHandler());
            if (Debug.on) System.out.println("registered cb directly with server for " + cal);
        } catch (CalendarException e) {
            if (Debug.on) e.printStackTrace();
            throw e;
        }
    }

    /**
      * Unregister with CalServer directly.  Called by ClientRegistry
      * @param cal the calendar to register with 
      * @param events bit mask of events registering for
      */
    static void unregisterWithServer(String cal, int events) throws CalendarException {
        
        try { 
            CalServer.unregister(cal, events, getHandler());
            if (Debug.on) System.out.println("unregister cb directly with server for " + cal);

        } catch (Exception e) {
            if (Debug.on) e.printStackTrace();
        }
    }

    /**
      * Handle the incoming events.  This handler will dispatch the event to the
      * registries of the host the event came from.
      * @param evt the calendar event 
      */
    public void handleEvent(CalEvent evt) {

        if (Debug.on) {
            System.out.println("ProxyClient.handleEvent called");
        }
        // Events are routed by host only: every registry on that host is passed the event, not
        // just the one for evt.getCalendar().
        String host = getHostName(evt.getHost());
        Hashtable regs = (Hashtable)mregistries.get(host);

        if (regs != null) {
            Enumeration e = regs.elements();
            while (e.hasMoreElements()) {
                ClientRegistry reg = (ClientRegistry)e.nextElement();
                reg.handleEvent(evt);
            }
        } else {
            if (Debug.on)
                System.out.println("No one registered for " +
                evt.getCalendar());
        }
    }

    /**
      * Get the shared callback handler, creating it on first use.
      */
    synchronized static RpcCBHandler getHandler() {

        // The method is synchronized, so concurrent first calls create only one ProxyClient.
        if (mhandler == null)
            mhandler = new ProxyClient();

        return mhandler;
    }
}
