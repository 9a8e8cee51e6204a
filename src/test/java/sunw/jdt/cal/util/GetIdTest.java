/*
 * Checks that GetId gives the uid and gid found in /etc/passwd and NOBODY for an unknown user, and
 * that an AuthUser's ids travel in the AUTH_SYS credential of an outgoing call. The last test
 * plays the RPC server on a loopback socket: it reads the call by hand, then sends a minimal
 * SUCCESS reply so the calling thread can end.
 */
package sunw.jdt.cal.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.Predicate;

import org.junit.jupiter.api.Test;

import sunw.jdt.cal.csa.AuthUser;
import sunw.jdt.cal.rpc.rpc_client_dg;
import sunw.jdt.cal.rpc.xdr_dg;

class GetIdTest {

	// the fields (name:passwd:uid:gid:...) of the first /etc/passwd line that passes the test
	static String[] passwd(Predicate<String[]> which) throws Exception {
		// Requiring more than three fields makes f[2] and f[3] safe to read and skips blank or
		// short lines.
		for (String line : Files.readAllLines(Paths.get("/etc/passwd"))) {
			String[] f = line.split(":");
			if (f.length > 3 && which.test(f))
				return f;
		}
		throw new AssertionError("no such user in /etc/passwd");
	}

	@Test
	void idsComeFromThePasswdMap() throws Exception {
		// root and daemon must exist in /etc/passwd; otherwise passwd() fails the test with an
		// AssertionError.
		for (String user : new String[] { "root", "daemon" }) {
			String[] f = passwd(e -> e[0].equals(user));
			assertEquals(Integer.parseInt(f[2]), GetId.getUID(user), user);
			assertEquals(Integer.parseInt(f[3]), GetId.getGID(user), user);
		}
	}

	@Test
	void unknownUserIsNobody() {
		assertEquals(GetId.NOBODY, GetId.getUID("no-such-user"));
		assertEquals(GetId.NOBODY, GetId.getGID("no-such-user"));
	}

	@Test
	void authUserIdsGoIntoTheAuthSysCredential() throws Exception {
		// A user whose uid and gid differ, so swapping them in the credential would fail the two
		// checks below.
		String[] f = passwd(e -> !e[2].equals(e[3]));	// uid and gid differ: their order shows
		try (DatagramSocket sock = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			// The flavor argument 1 asks for AUTH_SYS, which the credential flavor check below
			// confirms.
			rpc_client_dg clnt = new rpc_client_dg("127.0.0.1", sock.getLocalPort(), 100068, 5, 1,
				new AuthUser(f[0]));
			Thread call = new Thread(() -> {
				// Null arguments and results, and errors are swallowed: the thread only has to
				// send the call, and its outcome is not checked.
				try { clnt.clnt_call(0, null, null); } catch (Exception e) { }
			});
			call.start();

			DatagramPacket pkt = new DatagramPacket(new byte[1024], 1024);
			sock.receive(pkt);
			xdr_dg xdrs = new xdr_dg(pkt);
			// The xid is kept so the reply can echo it; the header fields follow in RPC call
			// order.
			long xid = xdrs.xdrin_u_int();
			assertEquals(0, xdrs.xdrin_enum());		// CALL
			for (int i = 0; i < 4; i++)
				xdrs.xdrin_u_int();			// rpcvers, prog, vers, proc
			assertEquals(1, xdrs.xdrin_enum());		// AUTH_SYS
			xdrs.xdrin_u_int();				// body length
			// After the stamp and machine name come uid then gid, the order the two assertions
			// rely on.
			xdrs.xdrin_u_int();				// stamp
			xdrs.xdrin_string();				// machine name
			assertEquals(Integer.parseInt(f[2]), xdrs.xdrin_int());
			assertEquals(Integer.parseInt(f[3]), xdrs.xdrin_int());

			// answer SUCCESS so the call ends
			xdrs.reset_outrecord();
			xdrs.xdrout_u_int(xid);
			xdrs.xdrout_enum(1);			// REPLY
			xdrs.xdrout_enum(0);			// MSG_ACCEPTED
			xdrs.xdrout_enum(0);			// verf AUTH_NONE
			// Empty opaque body for the AUTH_NONE verifier.
			xdrs.xdrout_bytes(new byte[0]);
			xdrs.xdrout_enum(0);			// SUCCESS
			xdrs.send_record();
			// Waits up to 10 s; join does not fail the test if the thread is still running.
			call.join(10000);
			xdrs.close();
			clnt.close();
		}
	}
}
