/*
 * Checks how JDTProperties finds, layers and saves property files. A group, from jdt.group or the
 * selector.userGroup system property, picks a directory under the system base's props/. Files are
 * read in a fixed order with the .final files last, and the base can be moved by selector.jdtBase
 * or setPropertiesInfo. userSave writes only user values into the user's file, and
 * JDTBoundProperties tells listeners which keys a save changed. Each test gets fresh temporary
 * system and user directories.
 */
package sunw.jdt.util.props;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JDTPropertiesTest {
	@TempDir Path sys;	// system base: files go in its props/ directory
	@TempDir Path usr;	// user properties directory

	/**
	 * The group entry is keyed by login name, so the file assigns a group to whoever runs the
	 * test.
	 */
	static final String GROUPKEY = "jdt.group." + System.getProperty("user.name");

	/**
	 * Creates the parent directories so nested paths such as props/g1/jdt.props can be written in
	 * one call.
	 */
	static void write(Path dir, String file, String... lines) throws IOException {
		Path p = dir.resolve(file);
		Files.createDirectories(p.getParent());
		Files.writeString(p, String.join("\n", lines) + "\n");
	}

	/**
	 * load changes p in place; returning it lets construction and loading share one expression.
	 */
	JDTProperties load(JDTProperties p) {
		p.load();
		return p;
	}

	JDTProperties props(String name) {
		return load(new JDTProperties(name, sys.toUri().toString(), usr.toUri().toString()));
	}

	JDTBoundProperties bound(String name) {
		return (JDTBoundProperties) load(new JDTBoundProperties(name, sys.toUri().toString(), usr.toUri().toString()));
	}

	@Test
	void groupFromFileAndSelectorOverIt() throws IOException {
		write(sys, "props/jdt.group", GROUPKEY + "=g1");
		write(sys, "props/g1/jdt.props", "a=1");
		write(sys, "props/g2/jdt.props", "a=2");
		JDTProperties p = props("cal");
		assertEquals("g1", p.getProperty("jdt.group"));
		assertEquals("1", p.getProperty("a"));

		// The system property outranks the file and is cleared in finally because system
		// properties outlive the test.
		System.setProperty("selector.userGroup", "g2");
		try {
			p = props("cal");
		} finally {
			System.clearProperty("selector.userGroup");
		}
		assertEquals("g2", p.getProperty("jdt.group"));
		assertEquals("2", p.getProperty("a"));
	}

	@Test
	void loadOrder() throws IOException {
		String host = InetAddress.getLocalHost().getHostName().split("\\.")[0];
		write(sys, "props/jdt.group", GROUPKEY + "=g");
		write(sys, "props/g/jdt.props", "a=sysjdt", "b=sysjdt");
		write(usr, "jdt.props", "b=usrjdt", "c=usrjdt");
		// Keys for other hosts must not apply: not-<host>.a leaves a alone, and <host>x.k shows
		// the prefix must be the exact name plus a dot.
		write(sys, "props/hosts.props", host + ".c=host", host + ".d=host", "not-" + host + ".a=other", host + "x.k=other");
		write(sys, "props/g/cal.props", "d=syscal", "e=syscal");
		write(usr, "cal.props", "e=usrcal", "f=usrcal");
		write(sys, "props/g/jdt.final", "f=jdtfinal", "g=jdtfinal");
		write(sys, "props/hosts.final", host + ".g=hostfinal", host + ".h=hostfinal");
		write(sys, "props/g/cal.final", "h=calfinal");
		// Each key from b to h is set in two consecutive files, so the later file wins and the
		// expected string spells out the order: group jdt.props, user jdt.props, hosts.props,
		// group cal.props, user cal.props, group jdt.final, hosts.final, group cal.final.
		JDTProperties p = props("cal");
		String got = "";
		for (String k : "abcdefgh".split(""))
			got += k + "=" + p.getProperty(k) + " ";
		assertEquals("a=sysjdt b=usrjdt c=host d=syscal e=usrcal f=jdtfinal g=hostfinal h=calfinal ", got);
		// A key from another host must not be kept with its host part cut off.
		assertNull(p.getProperty(".k"));
	}

	@Test
	void relocationSearchesTheNewDirectories(@TempDir Path sel) throws Exception {
		// standard is the group used when there is no jdt.group file.
		write(sel, "props/standard/jdt.props", "a=sel");
		write(sys, "props/standard/jdt.props", "a=sys");
		System.setProperty("selector.jdtBase", sel.toUri().toString());
		try {
			// usr has no props/, so the first load finds the file under selector.jdtBase
			JDTProperties p = load(new JDTProperties("jdt", usr.toUri().toURL(), usr.toUri().toURL()));
			assertEquals("sel", p.getProperty("a"));
			// selector.jdtBase is still set, yet the value now comes from sys, which does have
			// props/.
			p.setPropertiesInfo("jdt", sys.toUri().toURL(), usr.toUri().toURL());
			assertEquals("sys", load(p).getProperty("a"));
		} finally {
			System.clearProperty("selector.jdtBase");
		}
	}

	@Test
	void userSaveWritesOnlyUserValues() throws Exception {
		// s comes from the system file and u from the user file; the saved file must hold u and n
		// only, while a fresh load merges s in again.
		write(sys, "props/standard/jdt.props", "s=sys");
		write(usr, "cal.props", "u=old");
		JDTProperties p = props("cal");
		p.userPut("n", "new");
		p.userSave();

		Properties saved = new Properties();
		try (InputStream in = Files.newInputStream(usr.resolve("cal.props"))) {
			saved.load(in);
		}
		// Properties is a Hashtable, so equals compares entries with the Map.
		assertEquals(Map.of("u", "old", "n", "new"), saved);
		JDTProperties fresh = props("cal");
		assertEquals("new", fresh.getProperty("n"));
		assertEquals("sys", fresh.getProperty("s"));
	}

	@Test
	void removeKeepsKeyOutOfSave() throws Exception {
		write(usr, "cal.props", "u=old", "k=keep");
		JDTProperties p = props("cal");
		// remove hides the key at once, and userSave leaves it out of the file, while untouched
		// user keys survive a fresh load.
		p.remove("u");
		assertNull(p.getProperty("u"));
		p.userSave();
		JDTProperties fresh = props("cal");
		assertNull(fresh.getProperty("u"));
		assertEquals("keep", fresh.getProperty("k"));
	}

	@Test
	void listenerToldChangedNamesOnSave() throws Exception {
		write(usr, "cal.props", "u=old");
		JDTBoundProperties p = bound("cal");
		List<Object> told = new ArrayList<>();
		// getChangedProperties yields an Enumeration; the expected list shows the names in the
		// order they were put.
		p.addJDTPropertyChangeListener(e -> told.addAll(Collections.list(e.getChangedProperties())));
		p.userPut("x", "1");
		p.userPut("y", "2");
		p.userSave();
		assertEquals(List.of("x", "y"), told);

		told.clear();
		// A save with nothing changed passes the check whether it notifies with no names or not at
		// all.
		p.userSave();
		assertEquals(List.of(), told);
	}

	@Test
	void saveErrorWhenUserFileIsNotWritable() throws Exception {
		// A directory in the user file's place (root can write read-only files).
		Files.createDirectories(usr.resolve("cal.props"));
		JDTBoundProperties p = bound("cal");
		List<Object> told = new ArrayList<>();
		p.addJDTPropertyChangeListener(told::add);
		p.userPut("x", "1");
		// A failed save throws with error code 2 and tells listeners nothing.
		JDTPropertiesException e = assertThrows(JDTPropertiesException.class, p::userSave);
		assertEquals(2, e.getErrorCode());
		assertEquals(List.of(), told);
	}
}
