/*
 * Runs offline checks, with no server involved. It tests how access bits are read under the CSA
 * model and the older model, how raw per-host access entries merge into one entry per login, and
 * the range checks in Classification, EntryAttributeNames and EntryAttribute. Each check builds
 * its objects directly and compares their getters against expected values or error codes.
 */
package sunw.jdt.cal.csa;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class AccessRulesTest {

	@Test
	void rightsAreReadByModel() {
		// rights, then edit and view in the CSA model, then edit and view in the old model
		long[][] cases = {
			{ 0x3fe, 1, 1, 0, 0 },	// all CSA edit bits; old model: no read bit
			{ 7, 0, 1, 1, 1 },	// old read/write/delete; CSA: view only
			{ 2, 0, 1, 0, 0 },
			{ 1, 0, 0, 0, 1 },
			{ 0x8000, 1, 0, 1, 0 },	// owner: edit in both models
		};
		// Each rights value runs twice. With csa at 1 the objects keep their default model; with
		// csa at 0 both objects are switched to the old model.
		for (long[] c : cases) {
			for (int csa = 0; csa < 2; csa++) {
				CsaAccessEntry e = new CsaAccessEntry("bob", c[0]);
				AccessRights r = new AccessRights(c[0]);
				if (csa == 0) {
					e.useCSAModel(false);
					r.useCSAModel(false);
				}
				String what = Long.toHexString(c[0]) + (csa == 1 ? " csa" : " old");
				// The CSA pass reads columns 1 and 2, and the old pass reads columns 3 and 4. For
				// example, rights 7 in the old model gives edit c[3]=1 and view c[4]=1.
				boolean edit = c[csa == 1 ? 1 : 3] == 1;
				assertEquals(edit, AccessEntry.hasEditAccess(e), what);
				assertEquals(edit, r.isEditor(), what);
				assertEquals(c[csa == 1 ? 2 : 4] == 1, AccessEntry.hasViewAccess(e), what);
				// Ownership must hold only for exactly 0x8000, and CsaAccessEntry and AccessRights
				// must agree on it.
				assertEquals(c[0] == 0x8000, e.isOwner() && r.isOwner(), what);
			}
		}
	}

	@Test
	void rawEntriesGroupByLoginWithTheirHosts() {
		CsaAccessEntry[] raw = {
			new CsaAccessEntry("bob@h1", 0x3fe),
			new CsaAccessEntry("amy", 2),
			new CsaAccessEntry("bob@h2", 0x3fe),
			new CsaAccessEntry("eve@h3", 0),
		};
		// The two login@host entries for the same login merge into one AccessEntry that lists both
		// hosts, and the entry with rights 0 is dropped. The four raw entries therefore yield two.
		AccessEntry[] got = new AccessObject(null, raw).getAccessEntries();
		assertEquals(2, got.length);
		for (AccessEntry a : got) {
			if (a.getLogin().equals("bob")) {
				assertEquals(AccessEntry.EDIT_ACCESS, a.getAccess());
				String[] hosts = a.getHosts();
				Arrays.sort(hosts);
				assertArrayEquals(new String[] { "h1", "h2" }, hosts);
			} else {
				assertEquals("amy", a.getLogin());
				assertEquals(AccessEntry.VIEW_ACCESS, a.getAccess());
				// A login given without a host reads back with null hosts, not an empty array.
				assertNull(a.getHosts());
			}
		}
	}

	@Test
	void classificationOutOfRangeIsRefused() throws CalendarException {
		assertEquals(2, new Classification(2).getValue());
		// 3 lies just past the accepted range and is refused with error code 19. Negative values
		// are refused as well.
		assertEquals(19, assertThrows(CalendarException.class, () -> new Classification(3)).getErrorCode());
		assertThrows(CalendarException.class, () -> new Classification(-1));
	}

	@Test
	void entryAttributeNamesAndTypes() throws CalendarException {
		// Indexes 0–36 must round-trip through getName and getIndex. Index 37 has no name, and an
		// unknown name gives -1.
		for (int i = 0; i < 37; i++)
			assertEquals(i, EntryAttributeNames.getIndex(EntryAttributeNames.getName(i)));
		assertEquals(-1, EntryAttributeNames.getIndex("-//XAPIA/CSA/ENTRYATTR//NONSGML Nothing//EN"));
		assertNull(EntryAttributeNames.getName(37));

		// a known name holds its own type only, an unknown one takes any; a bad index is refused
		String start = "-//XAPIA/CSA/ENTRYATTR//NONSGML Start Date//EN";
		// The Start Date name resolves to index 22 and accepts a DateTimeValue. Giving it a
		// StringValue is refused with code 4.
		assertEquals(22, new EntryAttribute(start, new DateTimeValue(new java.util.Date())).getIndex());
		assertEquals(4, assertThrows(CalendarException.class,
				() -> new EntryAttribute(start, new StringValue("x"))).getErrorCode());
		assertTrue(new EntryAttribute("x-private", new StringValue("x")).getIndex() < 0);
		// An out-of-range index is refused with code 22.
		assertEquals(22, assertThrows(CalendarException.class,
				() -> new EntryAttribute(37, null)).getErrorCode());
	}
}
