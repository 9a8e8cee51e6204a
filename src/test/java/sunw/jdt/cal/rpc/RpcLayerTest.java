/*
 * Runs the RPC layer end to end and piece by piece. One program is served over TCP and UDP, found
 * through the portmapper and called by virtual-circuit and datagram clients. Hand-built replies
 * check the wire layout and how rpc_client.get_rply turns each reply status into a result or an
 * exception. Truncated or missing replies must end a call with EOFException. Ints is the argument
 * and result codec throughout, and Adder is the dispatch upcall behind both servers.
 */
package sunw.jdt.cal.rpc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class RpcLayerTest {

	/**
	 * Every server, client and portmapper call in this class uses this program and version, so the
	 * unsetport calls at the end remove exactly what the first test registered.
	 */
	static final long PROG = 0x2000abcdL, VERS = 1;

	/** Ints on the wire: as many as the array holds. */
	static class Ints implements xdr_upcall {
		/**
		 * Filled in place by xdrin, so the length given at construction decides how many ints are
		 * read: new Ints(0, 0) reads two.
		 */
		int[] v;
		Ints(int... v) { this.v = v; }
		/**
		 * Reads exactly v.length ints and leaves anything after them in the stream, so a result
		 * holder must be built with the expected count.
		 */
		public void xdrin(xdr_basic xdrs) throws IOException {
			for (int i = 0; i < v.length; i++)
				v[i] = xdrs.xdrin_int();
		}
		public void xdrout(xdr_basic xdrs) throws IOException {
			for (int x : v)
				xdrs.xdrout_int(x);
		}
	}

	/** Every procedure adds two ints. */
	static class Adder implements svc_upcall {
		/**
		 * procno is ignored, so every procedure number adds; for arguments 2 and 40 the returned
		 * one-element Ints writes 42.
		 */
		public xdrout_upcall dispatch(int procno, xdr_basic xdrs) throws IOException {
			Ints args = new Ints(0, 0);
			args.xdrin(xdrs);
			return new Ints(args.v[0] + args.v[1]);
		}
	}

	@Test
	void servesAProgramOverTcpAndUdpThroughThePortmapper() throws Exception {
		portmapper pm = new portmapper();
		// The TCP server is built on its own daemon thread so the test goes on and the JVM can
		// still exit; an IOException here is swallowed and shows up as the getport loop below
		// giving up.
		Thread tcp = new Thread(() -> {
			try {
				new rpc_server(PROG, VERS, new Adder());
			} catch (IOException e) { /* test fails on getport */ }
		});
		tcp.setDaemon(true);
		tcp.start();
		rpc_server_dg udp = new rpc_server_dg(PROG, VERS, new Adder());
		udp.setDaemon(true);
		udp.start();

		// Polls because the TCP server registers on another thread: up to 101 tries 50 ms apart
		// (about 5 s), and the ProgNotRegException from the try with i == 100 is rethrown.
		int tcpPort = 0;
		for (int i = 0; tcpPort == 0; i++) {
			try {
				tcpPort = pm.getport(PROG, VERS, true);
			} catch (ProgNotRegException e) {
				if (i == 100)
					throw e;
				Thread.sleep(50);
			}
		}
		int udpPort = pm.getport(PROG, VERS, false);

		// vc talks TCP, and dg and sys talk UDP to the same port; the last argument differs only
		// for sys, which checks that a credential without a user still gets a reply.
		rpc_client vc = new rpc_client_vc("localhost", tcpPort, PROG, VERS, 0);
		rpc_client dg = new rpc_client_dg("localhost", udpPort, PROG, VERS, 0);
		rpc_client sys = new rpc_client_dg("localhost", udpPort, PROG, VERS, 1); // AUTH_SYS, no user given
		try {
			// res is reused, each call overwriting res.v[0]; the -5 + 3 case shows a negative sum
			// survives the int encoding both ways.
			Ints res = new Ints(0);
			vc.clnt_call(1, new Ints(2, 40), res);
			assertEquals(42, res.v[0]);
			vc.clnt_call(1, new Ints(-5, 3), res);
			assertEquals(-2, res.v[0]);
			dg.clnt_call(1, new Ints(7, 8), res);
			assertEquals(15, res.v[0]);
			sys.clnt_call(1, new Ints(1, 1), res);
			assertEquals(2, res.v[0]);
		} finally {
			// Closed in finally so a failed assertion does not leave sockets open for later tests.
			vc.close();
			dg.close();
			sys.close();
		}

		// Removing the TCP registration leaves the UDP one: getport fails only for TCP and still
		// gives udpPort for UDP, so registrations are kept per protocol as well as per program and
		// version.
		assertTrue(pm.unsetport(PROG, VERS, true));
		assertThrows(ProgNotRegException.class, () -> pm.getport(PROG, VERS, true));
		assertEquals(udpPort, pm.getport(PROG, VERS, false));
		assertTrue(pm.unsetport(PROG, VERS, false));
		assertThrows(ProgNotRegException.class, () -> pm.getport(PROG, VERS, false));
		pm.close();
	}

	/** A reply accepted (rpStat 0) with accept_stat stat, or denied (1) with reject_stat stat. */
	static rpc_msg reply(long xid, int rpStat, int stat) {
		// Both union arms get mismatch_info low 2, high 4, so a reply that selects a mismatch
		// status carries them, and the accepted verifier is flavor 1 with five bytes, which XDR
		// pads to eight.
		rpc_msg m = new rpc_msg();
		m.rm_xid = xid;
		m.ru = new rpc_msg_u();
		m.ru.rm_direction = new msg_type();
		// 1 marks a REPLY, as the expected layout in replyHasTheRfc5531Layout shows.
		m.ru.rm_direction.value = 1;
		reply_body_u rb = m.ru.rm_direction__rm_rmb = new reply_body_u();
		rb.rp_stat = new reply_stat();
		rb.rp_stat.value = rpStat;
		mismatch_info vers = new mismatch_info();
		vers.low = 2;
		vers.high = 4;
		if (rpStat == 0) {
			accepted_reply ar = rb.rp_stat__rp_ar = new accepted_reply();
			ar.ar_verf = new opaque_auth(1);
			ar.ar_verf.auth = new byte[] {1, 2, 3, 4, 5};
			ar.ar_u = new accept_reply_u();
			ar.ar_u.ar_stat = new accept_stat();
			ar.ar_u.ar_stat.value = stat;
			ar.ar_u.ar_stat__ar_vers = vers;
		} else {
			rejected_reply rj = rb.rp_stat__rp_dr = new rejected_reply();
			rj.rj_stat = new reject_stat();
			rj.rj_stat.value = stat;
			rj.rj_stat__rj_version = vers;
			// Set on every denied reply but written only when reject_stat selects the auth-error
			// arm (1); with 0 the version range above is sent instead.
			rj.rj_stat__rj_why = new auth_stat();
			rj.rj_stat__rj_why.value = 1;
		}
		return m;
	}

	/**
	 * Writes the replies back to back into one buffer, then the int 42 where a call's results
	 * would follow, and reopens the written bytes for reading, so a test can see where get_rply
	 * left the stream.
	 */
	static xdr_basic stream(rpc_msg... msgs) throws IOException {
		xdr_membuf_priv out = new xdr_membuf_priv();
		for (rpc_msg m : msgs)
			m.xdrout(out);
		out.xdrout_int(42); // the results
		// copyOf trims to outindex, the count actually written, since outbuffer can be longer.
		return new xdr_membuf_priv(Arrays.copyOf(out.outbuffer, out.outindex));
	}

	@Test
	void replyHasTheRfc5531Layout() throws Exception {
		// xid, REPLY, MSG_ACCEPTED, verf (AUTH_SYS, 5 bytes + pad), PROG_MISMATCH, low, high
		ByteBuffer b = ByteBuffer.allocate(40);
		// The verifier bytes 1..5 pack big-endian into 0x01020304 and 0x05 followed by three zero
		// pad bytes; accept_stat 2 is then followed by low 2 and high 4 because reply(7, 0, 2)
		// fills that arm.
		for (int x : new int[] {7, 1, 0, 1, 5, 0x01020304, 0x05000000, 2, 2, 4})
			b.putInt(x);
		assertArrayEquals(b.array(), xdr_basic.xdrmem_xdrbytes(reply(7, 0, 2)));
	}

	@Test
	void getRplyMapsEachReplyStatus() throws Exception {
		// replies to other calls are skipped; SUCCESS leaves the stream at the results
		xdr_basic in = stream(reply(6, 0, 2), reply(5, 1, 0), reply(7, 0, 0));
		// The replies with xids 6 and 5, one of them denied, are read past without raising, so the
		// xid is matched before any status is examined; the matching reply comes back with its
		// verifier, and the next int read is the 42.
		rpc_msg m = rpc_client.get_rply(in, 7);
		assertEquals(7, m.rm_xid);
		assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, m.ru.rm_direction__rm_rmb.rp_stat__rp_ar.ar_verf.auth);
		assertEquals(42, in.xdrin_int());

		// Accept statuses PROG_UNAVAIL, PROG_MISMATCH and GARBAGE_ARGS give HardErrorException,
		// while reject statuses RPC_MISMATCH and AUTH_ERROR give MsgDeniedException.
		for (int arStat : new int[] {1, 2, 4})
			assertThrows(HardErrorException.class, () -> rpc_client.get_rply(stream(reply(7, 0, arStat)), 7));
		for (int rjStat : new int[] {0, 1})
			assertThrows(MsgDeniedException.class, () -> rpc_client.get_rply(stream(reply(7, 1, rjStat)), 7));
	}

	@Test
	void aTcpReplyCutShortIsAnEof() throws Exception {
		try (ServerSocket ss = new ServerSocket(0)) {
			Thread srv = new Thread(() -> {
				// Reads the whole call, the header and then two ints, before answering.
				try (Socket s = ss.accept()) {
					xdr_vc in = new xdr_vc(s);
					new rpc_msg(in);
					new Ints(0, 0).xdrin(in);
					OutputStream o = s.getOutputStream();
					// The high bit of 0xffffffff flags the last fragment and the low 31 bits claim
					// 0x7fffffff bytes; the output ends after four of them, and the client's read
					// of the reply must end in EOFException.
					o.write(new byte[] {(byte)0xff, -1, -1, -1, 0, 0, 0, 7}); // last fragment of 2 GB, 4 bytes of it
					s.shutdownOutput();
					// Keeps this end open until the client closes or sends more, so the server
					// does not close the connection while the client is still reading.
					s.getInputStream().read();
				} catch (IOException e) { /* the call fails */ }
			});
			srv.start();
			rpc_client vc = new rpc_client_vc("localhost", ss.getLocalPort(), PROG, VERS, 0);
			assertThrows(EOFException.class, () -> vc.clnt_call(1, new Ints(2, 40), new Ints(0)));
			vc.close();
			// Waits for the server thread before the try block closes the ServerSocket it accepted
			// on.
			srv.join();
		}
	}

	@Test
	void datagramReadsEndWhenNoMoreDataComes() throws Exception {
		// a received packet's record ends with the packet, at once
		xdr_dg pkt = new xdr_dg(new DatagramPacket(new byte[] {0, 0, 0, 5}, 4));
		// A four-byte packet gives one int; the second read must fail with EOFException, and the
		// 500 ms limit shows xdr_dg does not wait for another packet.
		assertEquals(5, pkt.xdrin_int());
		assertTimeoutPreemptively(Duration.ofMillis(500), () -> assertThrows(EOFException.class, pkt::xdrin_int));
		pkt.close();

		// a late reply to an earlier call, then none: the call ends
		try (DatagramSocket srv = new DatagramSocket()) {
			Thread late = new Thread(() -> {
				try {
					DatagramPacket p = new DatagramPacket(new byte[1024], 1024);
					srv.receive(p);
					// nu4tol reads the call's first four bytes, its xid; answering xid - 1 makes
					// the reply belong to an earlier call, which the client must pass over, and
					// since no other packet comes the call has to end with EOFException within 4
					// s.
					byte[] r = xdr_basic.xdrmem_xdrbytes(reply(xdr_prim.nu4tol(p.getData()) - 1, 0, 0));
					srv.send(new DatagramPacket(r, r.length, p.getSocketAddress()));
				} catch (IOException e) { /* the call fails */ }
			});
			late.start();
			rpc_client dg = new rpc_client_dg("localhost", srv.getLocalPort(), PROG, VERS, 0);
			assertTimeoutPreemptively(Duration.ofSeconds(4),
				() -> assertThrows(EOFException.class, () -> dg.clnt_call(1, new Ints(7, 8), new Ints(0))));
			dg.close();
		}
	}

	@Test
	void arrayElementsCutShortAreAnError() throws Exception {
		// The buffer holds one int but two gid_t elements are asked for, so the second read runs
		// past the end and must raise IOException.
		xdr_basic in = new xdr_membuf_priv(new byte[] {0, 0, 0, 5});
		assertThrows(IOException.class, () -> in.xdrin_array_elements(new gid_t[2]));
	}
}
