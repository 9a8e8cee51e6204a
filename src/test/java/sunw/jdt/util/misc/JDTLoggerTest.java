/*
 * Checks that JDTLogger sends a message as an HTTP/1.0 POST to the log server named by properties,
 * with the body host:application:message, and that JDTProperties reports a missing group file
 * through that logger. serveOnce plays the server for one connection and returns what it read
 * through a FutureTask, and each test waits on it for at most 10 seconds.
 */
package sunw.jdt.util.misc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sunw.jdt.util.props.JDTProperties;

class JDTLoggerTest {
	/**
	 * Plays the log server for one request on a loopback socket; yields the request line and the
	 * body of Content-length characters.
	 */
	static FutureTask<String[]> serveOnce(ServerSocket ss) throws Exception {
		// An accept timeout, so a logger that never connects fails the future within 10 s instead
		// of hanging.
		ss.setSoTimeout(10000);
		FutureTask<String[]> f = new FutureTask<>(() -> {
			// Closing the listening socket too means each ServerSocket serves exactly one request.
			try (ServerSocket l = ss; Socket s = l.accept()) {
				s.setSoTimeout(10000);
				// ISO-8859-1 turns each byte into one char, so Content-length bytes read as that
				// many chars and the body can be compared byte for byte.
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
				String request = in.readLine();
				int len = 0;
				// Headers run to the blank line, and Content-length is matched case-insensitively;
				// substring(15) skips the 15 characters of "content-length:".
				for (String h; !(h = in.readLine()).isEmpty(); )
					if (h.toLowerCase().startsWith("content-length:"))
						len = Integer.parseInt(h.substring(15).trim());
				char[] body = new char[len];
				// read may return fewer chars than asked, so it loops until len are in.
				for (int n = 0; n < len; )
					n += in.read(body, n, len - n);
				// A minimal status reply, so the logger's request can finish.
				s.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				return new String[] { request, new String(body) };
			}
		});
		new Thread(f).start();
		return f;
	}

	@Test
	void logMessagePostsHostApplicationAndMessage() throws Exception {
		ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		FutureTask<String[]> server = serveOnce(ss);
		Properties props = new Properties();
		props.setProperty("jdt.log.server.host", "127.0.0.1");
		props.setProperty("jdt.log.server.port", "" + ss.getLocalPort());
		new JDTLogger(props, "app").logMessage("h\u00e9llo");
		String[] req = server.get(10, TimeUnit.SECONDS);
		assertEquals("POST /cgi-bin/jdt/jdtlogsvc HTTP/1.0", req[0]);
		// the body is read byte for byte: all of the message in the default charset
		byte[] msg = (InetAddress.getLocalHost().getHostName() + ":app:h\u00e9llo").getBytes();
		// Decoding the default-charset bytes as ISO-8859-1 mirrors how serveOnce read them; when é
		// takes two bytes, the check passes only if the whole message arrived.
		assertEquals(new String(msg, StandardCharsets.ISO_8859_1), req[1]);
	}

	@Test
	void noPortPostsToTheConfiguredScriptOnPort80() throws Exception {
		// Binding port 80 may need privileges on some systems; with no jdt.log.server.port the
		// logger must use 80, and jdt.log.cgi.proxy replaces the default script path.
		FutureTask<String[]> server = serveOnce(new ServerSocket(80, 1, InetAddress.getLoopbackAddress()));
		Properties props = new Properties();
		props.setProperty("jdt.log.server.host", "127.0.0.1");
		props.setProperty("jdt.log.cgi.proxy", "/cgi-bin/mylog");
		new JDTLogger(props, "app").logMessage("hello");
		assertEquals("POST /cgi-bin/mylog HTTP/1.0", server.get(10, TimeUnit.SECONDS)[0]);
	}

	@Test
	void loadLogsMissingGroupFile(@TempDir Path sys, @TempDir Path usr) throws Exception {
		ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		FutureTask<String[]> server = serveOnce(ss);
		Files.writeString(usr.resolve("jdt.props"),
			"jdt.log.server.host=127.0.0.1\njdt.log.server.port=" + ss.getLocalPort() + "\n");
		// sys has no props/jdt.group, so load falls back to the standard group and logs that
		// through the server named in the user's jdt.props, with the props name "cal" as the
		// application.
		new JDTProperties("cal", sys.toUri().toString(), usr.toUri().toString()).load();
		assertEquals(InetAddress.getLocalHost().getHostName()
			+ ":cal:JDTProperties - unable to load jdt.group file - using standard group",
			server.get(10, TimeUnit.SECONDS)[1]);
	}
}
