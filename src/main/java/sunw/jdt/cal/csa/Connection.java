package sunw.jdt.cal.csa;

import java.io.IOException;

import sunw.jdt.cal.cmsd5.Service;
import sunw.jdt.cal.util.Debug;

/**
 * A reference-counted link to one host. It prefers the v5 service and falls back to v4.
 */
public class Connection {
    String mhost;
    int active = 0;
    public Service svc5;
    public sunw.jdt.cal.cmsd4.Service svc4;

    Connection(String host) throws IOException {
	this.mhost = host;
	this.svc5 = null;
	this.svc4 = null;
    }

    public synchronized void connect(AuthUser authUser)
	throws IOException {

	// Later callers only raise the count; their authUser is not used.
	if (active > 0) {
		active++;
		return;
	}

	try {
	    if (svc5 == null) {
		if (Debug.on)
		    System.err.println("*** trying to get v5 svc for " + mhost);
		svc5 = new Service(mhost, authUser);
		if (Debug.on)
		    System.err.println("*** got v5 svc for " + mhost);
	    }
	    active++;
	} catch (IOException e) {
	    // fall back to a v4 service
	    try {
		if (svc4 == null) {
		    svc4 = new sunw.jdt.cal.cmsd4.Service(mhost, authUser);
		    if (Debug.on)
			System.out.println("*** got v4 svc");
		}
		active++;
	    } catch (IOException e2) {
		throw e2;
	    }
	}
    }


    public synchronized void close() throws IOException {
	// Services are released only when the count drops to zero or below.
	if (--active > 0)
	    return;

	if (svc5 != null) {
	    svc5.close();
	    svc5 = null;
	}

	if (svc4 != null) {
	    svc4.close();
	    svc4 = null;
	}

	return;
    }

    synchronized void cleanup() {
	// A count of one makes close() drop it to zero and release both services even while other
	// users hold the connection. Close errors are ignored.
	active = 1;
	try {
	    close();
	} catch (IOException e) {
	}

	return;
    }


}
