/*
 * Hands out one Connection per user name and host pair. It creates and caches the connection on
 * the first request, opens it for each caller, and turns each kind of connect failure into a
 * CalendarException with its own code.
 */
package sunw.jdt.cal.csa;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Hashtable;

import sunw.jdt.cal.rpc.MaxResendException;
import sunw.jdt.cal.rpc.ProgNotRegException;
import sunw.jdt.cal.util.Debug;

public class CmsdClient {
    private static Hashtable connections = new Hashtable();

    public static Connection getConnection(String host,
					   AuthUser authUser)
    throws CalendarException {
	Connection conn;
	// The key is the user name, "@" and the host, so two users of the same host each get their own
	// connection.
	String key = authUser.getUserName() + "@" + host;
	// Only the lookup and insert are locked; connect runs outside this lock, so a slow server does
	// not hold up callers for other keys.
	synchronized(connections) {
	    conn = (Connection)connections.get(key);
	    if (conn == null) {
		if (Debug.on)
		    System.err.println("new conn to " + host);
		try {
		    conn = new Connection(host);
		    connections.put(key, conn);
		    if (Debug.on)
			System.err.println("got Connection for " + host);
		} catch (IOException e) {
		    // should never happen
		    System.err.println(e.toString());
		    throw new CalendarException(6, "server problem");
		}
	    }
	}

	try {
	    if (Debug.on)
		System.err.println("Before conn.connect()");
	    // The connection is cached before this call, so if connect fails it stays cached and a
	    // later request retries on the same object.
	    conn.connect(authUser);
	    if (Debug.on)
		System.err.println("After conn.connect()");
	} catch (UnknownHostException e) {
		throw new CalendarException(30, "unknown host");
	} catch (ProgNotRegException e) {
		throw new CalendarException(31, e.getMessage());
	} catch (MaxResendException e) {
		throw new CalendarException(33, e.getMessage());
	} catch (IOException e) {
	    e.printStackTrace();
	    throw new CalendarException(6, "server problem");
	}

	return conn;
    }

}
