/*
 * Picks the protocol flavour of a calendar connection: it resolves the acting user, gets the
 * shared connection for the host, then chooses which wrapper to return.
 */
package sunw.jdt.cal.csa;

/**
 * Makes the CalendarConnection for a calendar, in the version of the service its host answers.
 */
class CmsdConnection {

    /**
     * Gets the shared Connection to host as the calendar's AuthUser, or as the process's own user
     * when the calendar has none.
     */
    static CalendarConnection getConnection(String host, Calendar cal)
	throws CalendarException
    {
	AuthUser user = cal.getAuthenticatedUser();
	if (user == null)
	    user = new AuthUser();
	Connection conn = CmsdClient.getConnection(host, user);
	// A non-null svc5 selects V5Connection; every other connection falls back to V4Connection.
	if (conn.svc5 != null)
	    return new V5Connection(conn, cal);
	return new V4Connection(conn, cal);
    }
}
