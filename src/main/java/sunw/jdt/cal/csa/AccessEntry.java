package sunw.jdt.cal.csa;

import java.util.Vector;

/**
 * This class represents an access-list entry.
 * <p>
 * Access-list entry is a calendar attribute consists of
 * list descriptions.  Each list description holds
 * a (domain-blind) user ID, schedule access rights,
 * and one or more host restrictions.
 *
 */

public class AccessEntry {

    String mlogin = null;
    String mid = null;
    String mdesc = null;
    /**
     * Null means no host restriction. Such an entry is written as the bare login, not as one
     * login@host entry per host.
     */
    String mhosts[] = null;
    /**
     * Stays VIEW_ACCESS unless setAccess or the package constructor changes it. setAccess accepts
     * only VIEW_ACCESS or EDIT_ACCESS.
     */
    int maccess = VIEW_ACCESS;
    CsaAccessEntry mentries[] = null;

    /**
     * The special login "world".
     *
     * @see #getLogin()
     */
    public static final String WORLD = "world";

    /**
     * The access value which allows the "login" user to view
     * this calendar.
     *
     * @see #getAccess()
     */
    public static final int VIEW_ACCESS = 2;

    /**
     * The access value which allows the "login" user to edit
     * this calendar.
     *
     * @see #getAccess()
     */
    public static final int EDIT_ACCESS = 1022;

    /**
     * Constructor used by calendar client.
     *
     * The access defaults to VIEW_ACCESS.
     *
     * @param login the user's calendar login
     * @param id the user's login
     * @param desc the description of the user, the description may be used to represent the full name
     * @exception CalendarException if login is null or an empty string,
     *            or login contains '@' charactor
     *
     */
    public AccessEntry(String login, String id, String desc) throws CalendarException {
        if (login == null || login.length() == 0) {
            throw new CalendarException(19,
                "The login argument cannot be null or empty string.");
        }
        if (login.indexOf("@") != -1) {
            throw new CalendarException(19,
                "login cannot contain the '@' charactor.");
        }

        mlogin = login;
        // Id and description are kept only as a pair. If either is null or empty, both stay null.
        if (id != null && id.length() > 0 && desc != null && desc.length() > 0) {
            mid = id;
            mdesc = desc;
        }
    }

    /**
     * Builds one entry from the raw entries of a single login, and that list must not be empty.
     * The first entry supplies login, id and description, and right is stored unchecked.
     */
    AccessEntry(Vector entries, int right) {
        boolean nohost = false;
        mentries = new CsaAccessEntry[entries.size()];
        entries.copyInto(mentries);
        mlogin = Util.getUserFromAddr(mentries[0].muser);
        mid = mentries[0].getId();
        mdesc = mentries[0].getDesc();
        maccess = right;
        Vector hostV = new Vector();
        for (int i = 0; i < mentries.length; i++) {
            String host = Util.getHostFromAddr(mentries[i].muser);
            // If any raw entry has no host, the login is not restricted, so mhosts stays null even
            // when other entries carry hosts.
            if (host == null) {
                nohost = true;
                break;
            } else {
                hostV.addElement(host);
            }
        }
        if ((!nohost) && (!hostV.isEmpty())) {
            mhosts = new String[hostV.size()];
            hostV.copyInto(mhosts);
        }
    }

    /**
     * Gets the internal ID of the owner of the group.
     *
     * @return The id or null if it has not been set.
     */
    public String getId() {
        return mid;
    }

    /**
     * Get this entry's login.
     *
     * @return the user's login.
     */
    public String getLogin() {
        return mlogin;
    }

    /**
     * Gets the description or name for the owner of the group.
     *
     * @return The description entry or null if it has not been set.
     */
    public String getDescription() {
        return mdesc;
    }

    /**
     * Get the access list entry's host names.
     *
     * @return a string array containing host names.
     */
    public String[] getHosts() {
        return mhosts;
    }

    /**
     * Sets the host names of this entry. Null and empty names are skipped.
     *
     * @param hosts the host or hosts to set the access list for
     *
     */
    public void setHosts(String[] hosts) {
        if (hosts != null && hosts.length > 0) {
            Vector v = new Vector();
            for (int i = 0; i < hosts.length; i++) {
                if (hosts[i] != null && hosts[i].length() > 0) {
                    v.addElement(hosts[i]);
                }
            }
            // If every given name is null or empty, the hosts set earlier are kept.
            if (!v.isEmpty()) {
                mhosts = new String[v.size()];
                v.copyInto(mhosts);
            }
        } else mhosts = null;
    }

    /**
     * Gets schedule access rights. Current implementations
     * recognize only view and edit access rights.
     *
     * @return The access. See setAccess().
     *
     */
    public int getAccess() {
        return maccess;
    }

    /**
     * Sets schedule access rights. The access component may be set to
     * one of VIEW_ACCESS, EDIT_ACCESS.
     *
     * @param access the value for the access component
     * @exception CalendarException if access value is invalid
     * @see #getAccess
     * @see #VIEW_ACCESS
     * @see #EDIT_ACCESS
     */
    public void setAccess(int access) throws CalendarException {
        // EDIT_ACCESS is 1022 (0x3fe), the full rights mask that hasEditAccess accepts when mcsa
        // is set.
        if (access != VIEW_ACCESS && access != EDIT_ACCESS)
            throw new CalendarException(19,
                "Invalid access value.");
        maccess = access;
    }

    void setId(String id) {
        mid = id;
    }

    void setDesc(String desc) {
        mdesc = desc;
    }

    /* internal routines */
    static boolean hasEditAccess(CsaAccessEntry ae) {
        // the 0x8000 bit or the full rights mask grants edit
        if ((ae.mcsa && (((ae.mrights & 0x8000L) > 0L)
            || ((ae.mrights & 0x3feL) == 1022L)))
            ||
            (ae.mcsa == false && (((ae.mrights & 0x8000L) > 0L)
            || ((ae.mrights & 7L) == 7L))))
            return true;
        else
            return false;
    }

    /**
     * The bit tested depends on mcsa: value 2 when it is set, value 1 otherwise.
     */
    static boolean hasViewAccess(CsaAccessEntry ae) {
        if ((ae.mcsa && (ae.mrights & 2L) > 0L)
            || (ae.mcsa == false && (ae.mrights & 1L) > 0L))
            return true;
        else
            return false;
    }
}
