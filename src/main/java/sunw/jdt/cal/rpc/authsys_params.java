/*
 * Builds the AUTH_SYS credential body for an RPC call: current time in seconds, local host name,
 * uid, gid, and an empty supplementary gid list. xdrout writes these fields in that order, while
 * xdrin always throws because decoding is not supported.
 */
package sunw.jdt.cal.rpc;

import java.io.IOException;
import java.net.InetAddress;

import sunw.jdt.cal.csa.AuthUser;
import sunw.jdt.cal.util.Debug;

class authsys_params implements xdr_upcall {
	long aup_time;
	String aup_machname;
	uid_t aup_uid;
	gid_t aup_gid;
	gid_t[] aup_gids;

	boolean trace = false;
	
	authsys_params() {
		this(null);
	}

	authsys_params(AuthUser authUser) {
		if (authUser == null)
			authUser = new AuthUser(); // none given: the user this process runs as
		init(authUser.getUid(), authUser.getGid());
	}
	
	authsys_params(int uid, int gid) {
		init(uid, gid);
	}

	private void init(int uid, int gid) {
		if (Debug.on) {
			System.err.println("+++ABC: uid = " + uid);
			System.err.println("+++ABC: gid = " + gid);
		}
		
		String host;
		try {
			host = InetAddress.getLocalHost().getHostName();
			if (trace || Debug.on) System.err.println("**** got host name "+host);
		} catch (Exception e) {
			System.err.println("**** can't get host name");
			System.err.println(e);
			// If the host lookup fails, a fixed name is used so the credential can still be built.
			host = "bogus";
		}
		// Whole seconds since the epoch; for example, 5,250 ms becomes 5.
		aup_time = System.currentTimeMillis()/1000;

		aup_machname = host;

		aup_uid = new uid_t(uid);
		aup_gid = new gid_t(gid);
			

		// no supplementary gids
		aup_gids = new gid_t[0];
	}
	public void xdrin(xdr_basic xdrs) throws IOException {
		throw new IOException(getClass().getName()+".xdrin: unimplemented");
	}
	public void xdrout(xdr_basic xdrs) throws IOException {
		xdrs.xdrout_u_long(aup_time);
		xdrs.xdrout_string(aup_machname);
		aup_uid.xdrout(xdrs);
		aup_gid.xdrout(xdrs);
		// The empty gids array is written as a zero-length XDR array.
		xdrs.xdrout_array(aup_gids);
	}

	
}
