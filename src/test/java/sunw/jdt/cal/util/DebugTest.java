/*
 * Checks Debug's two dumps by pointing System.err or System.out at a buffer and matching the
 * captured text. Both depend on the static Debug.on flag, which the @AfterEach hook resets so
 * later tests run with it off.
 */
package sunw.jdt.cal.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DebugTest {
	@AfterEach
	void off() {
		Debug.on = false;
	}

	@Test
	void dumpExceptionPrintsOnlyWhenOn() {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream old = System.err;
		System.setErr(new PrintStream(buf, true));
		try {
			// Printed while Debug.on is still false, so "quiet" must not appear; the second call
			// must print the banner, the extra text and the exception's toString on separate
			// lines, then stack frames including this method.
			Debug.dumpException(new Exception("quiet"));
			Debug.on = true;
			Debug.dumpException(new IllegalStateException("boom"), "while testing");
		} finally {
			// Restored in finally so a failure does not leave stderr captured for other tests.
			System.setErr(old);
		}
		String out = buf.toString();
		assertFalse(out.contains("quiet"));
		assertTrue(out.startsWith(String.join(System.lineSeparator(), "####### Exception Caught #######",
			"while testing", "java.lang.IllegalStateException: boom")), out);
		assertTrue(out.contains("at sunw.jdt.cal.util.DebugTest.dumpExceptionPrintsOnlyWhenOn"), out);
	}

	@Test
	void dumpThreadsListsThisThreadWithStackDepth() {
		Debug.on = true;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(buf, true));
		try {
			Debug.dumpThreads(false);
		} finally {
			System.setOut(old);
		}
		Thread me = Thread.currentThread();
		// Pattern.quote keeps dots or brackets in the thread and group names literal; only the
		// bracketed stack depth varies, and it must be a positive number with no leading zero.
		Pattern line = Pattern.compile(Pattern.quote(me.getName() + "  P" + me.getPriority()
			+ "  G(" + me.getThreadGroup().getName() + ")  [") + "[1-9]\\d*\\]  User  Executing  Alive");
		assertTrue(buf.toString().lines().anyMatch(l -> line.matcher(l).matches()), buf.toString());
	}
}
