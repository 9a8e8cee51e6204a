/*
 * Names a user and looks up that user's uid and gid once, at construction. An existing AuthUser
 * does not see later changes to the user's entry.
 */
package sunw.jdt.cal.csa;

import sunw.jdt.cal.util.GetId;

/**
 * The user the calendar calls are made as. Its ids, sent in the AUTH_SYS credential, come from
 * the user's NIS entry through <code>GetId</code>.
 */
public class AuthUser {
    String muserName;
    int muid;
    int mgid;

    /**
     * The user this process runs as.
     */
    public AuthUser() {
	// Takes the name from the user.name system property.
	this(System.getProperty("user.name"));
    }

    public AuthUser(String userName) {
	muserName = userName;
	muid = GetId.getUID(userName);
	mgid = GetId.getGID(userName);
    }

    public String getUserName() {
	return muserName;
    }

    public int getUid() {
	return muid;
    }

    public int getGid() {
	return mgid;
    }
}
