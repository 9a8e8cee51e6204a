/*
 * Both helpers split at the first '@', so "a@b@c" gives user "a" and host "b@c". A null address
 * throws NullPointerException.
 */
package sunw.jdt.cal.csa;

/**
 * Splits "user@host" addresses.
 */
class Util {

    /**
     * "user@host" gives "user"; an address without '@' is returned whole.
     */
    static String getUserFromAddr(String addr) {
	int ix = addr.indexOf('@');
	if (ix < 0)
	    return addr;
	return addr.substring(0, ix);
    }

    /**
     * "user@host" gives "host"; an address without '@' gives null.
     */
    static String getHostFromAddr(String addr) {
	int ix = addr.indexOf('@');
	if (ix < 0)
	    return null;
	return addr.substring(ix + 1);
    }
}
