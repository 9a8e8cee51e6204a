/*
 * Starts and caches one datagram RPC callback server per protocol version, each dispatching to a
 * CBSvrV1 or CBSvrV2 that wraps the given handler. getListener creates a listener on first request
 * under the servers lock, and cleanup stops every cached server and empties the cache.
 */
package sunw.jdt.cal.csa;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import sunw.jdt.cal.rpc.rpc_server_dg;
import sunw.jdt.cal.util.Debug;

public class CBListener {
    public static final int VERSION1 = 1;
    public static final int VERSION2 = 2;
    public static final int PROCNUM = 1;

    static Hashtable servers =  new Hashtable();

    /**
     * Starting program number; it is incremented after each port registration failure until a
     * registration succeeds.
     */
    int mprognum = 0x48000000;
    rpc_server_dg mserver = null;

    /**
     * The handler is used only when the version's listener is first created; later calls return
     * the cached listener whatever h is. A failed start returns null and caches nothing, so a
     * later call tries again.
     */
    public static CBListener getListener(int version, RpcCBHandler h) {
	Integer num = new Integer(version);
	synchronized (servers) {
	    CBListener l = (CBListener)servers.get(num);
	    if (l == null) {
		if (Debug.on) {
		    System.out.println("invoking CBListener for version " + version);
		}
		try {
		    l = new CBListener(version, h);
		    servers.put(num, l);
		} catch (Exception e) {
		    e.printStackTrace();
		    return null;
		}
	    }
	    return l;
	}
    }
	
    static void cleanup() {
	synchronized (servers) {
	    Enumeration e = servers.elements();
	    while (e.hasMoreElements()) {
		CBListener l = (CBListener)e.nextElement();
		l.done();
	    }
	    servers.clear();
	}
    }


    public CBListener(int version, RpcCBHandler h) throws IOException {
	
        while (true) {
            try {
        	// Any version other than VERSION1 gets a version-2 server.
        	if (version==VERSION1)
	    	    mserver = new rpc_server_dg(mprognum, VERSION1, new CBSvrV1(h));
		else
	    	    mserver = new rpc_server_dg(mprognum, VERSION2, new CBSvrV2(h));
		mserver.start();
		if (Debug.on) {
		    System.out.println("CBListener: prog number = " +
				       mprognum);
		}
		break;
	    } catch (IOException e) {
		if (Debug.on) {
		    System.err.println("serv: got exception, " + e.toString());
		}
		// Only this exact registration-failure message leads to a retry; any other IOException
		// propagates to the caller.
		if (e.getMessage().equals("pm_register.setport: failed")) {
		    if (Debug.on) {
			System.err.println("retry with new program number");
		    }
		    mprognum++;
		} else {
		    if (Debug.on) {
			System.err.println("no retry with new program number, " +
					   "throw exception");
		    }
		    throw e;
		}
	    }
	} // while
    }

    public int getProgNum() {
	return mprognum;
    }
    
    void done() {
	mserver.stop();
    }
    
}
