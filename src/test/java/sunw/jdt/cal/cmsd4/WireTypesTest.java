/*
 * Encodes version-4 wire objects to bytes, decodes them through the in-memory stream, and checks
 * both the field values and that re-encoding gives identical bytes. chain builds a two-appointment
 * linked list that exercises the optional tag, exception and attribute lists. checkChain asserts
 * every field, including the nulls that end each list. The parameterised test walks all seven
 * argument tags, filling only the member each tag selects.
 */
package sunw.jdt.cal.cmsd4;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Constructor;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdrout_upcall_priv;

/** Round trips of the version-4 wire types through the in-memory xdr stream. */
class WireTypesTest {

	/**
	 * Encodes o to a fresh byte array, the reference that every decode is compared against.
	 */
	static byte[] bytes(xdrout_upcall_priv o) throws Exception {
		return xdr_basic.xdrmem_xdrbytes(o);
	}

	// xdr_membuf_priv is package-private in rpc: its reading constructor is reached by reflection.
	// Reading past the end throws, so a decoder that reads more than was written fails.
	static xdr_basic in(byte[] b) throws Exception {
		// Looked up by name because the class is not visible from this package.
		Constructor<?> c = Class.forName("sunw.jdt.cal.rpc.xdr_membuf_priv")
			.getDeclaredConstructor(byte[].class);
		c.setAccessible(true);
		return (xdr_basic)c.newInstance((Object)b);
	}

	/** Two appointments; the first with tag, two exceptions and a reminder. */
	static Appt chain() {
		// Appt(1000, 4600) must decode to tick 1000 and duration 3600, as checkChain asserts.
		Appt a = new Appt(1000, 4600);
		a.appt_id.key = 7;
		a.tag.tag.pda_enum = Event_Type.toDo;
		a.tag.showtime = 1;
		a.what.val = "lunch";
		a.period.period.pda_enum = Interval.weekly;
		a.ntimes = 3;
		a.exception = new Except();
		a.exception.ordinal = 2;
		a.exception.next = new Except();
		a.exception.next.ordinal = 5;
		// The numeric value 300 is expected back as the string "300".
		a.attr = new ApptAttribute("op", 300);
		a.next = new Appt(2000, 2100);
		a.next.appt_id.key = 8;
		a.next.what.val = "second";
		return a;
	}

	/**
	 * Asserts the nulls ending each list, so a decoder that reads an extra element fails here.
	 */
	static void checkChain(Appt b) {
		assertEquals(1000, b.appt_id.tick);
		assertEquals(7, b.appt_id.key);
		assertEquals(3600, b.duration);
		assertEquals(Event_Type.toDo, b.tag.tag.pda_enum);
		assertEquals(1, b.tag.showtime);
		assertEquals("lunch", b.what.val);
		assertEquals(Interval.weekly, b.period.period.pda_enum);
		assertEquals(3, b.ntimes);
		assertEquals(2, b.exception.ordinal);
		assertEquals(5, b.exception.next.ordinal);
		assertNull(b.exception.next.next);
		assertEquals("op", b.attr.attr.val);
		assertEquals("300", b.attr.value.val);
		assertNull(b.attr.next);
		assertEquals(8, b.next.appt_id.key);
		assertEquals("second", b.next.what.val);
		assertNull(b.next.exception);
		assertNull(b.next.attr);
		assertNull(b.next.next);
	}

	@Test
	void apptChainRoundTrip() throws Exception {
		byte[] enc = bytes(chain());
		Appt b = new Appt(in(enc));
		checkChain(b);
		// Re-encoding the decoded chain must give the same bytes, so decoding loses nothing.
		assertArrayEquals(enc, bytes(b));
	}

	@Test
	void cloneOfApptDecodedWithoutTag() throws Exception {
		Appt a = chain();
		// A null tag must survive decoding and cloning.
		a.tag = null;
		Appt b = (Appt)new Appt(in(bytes(a))).clone();
		assertNull(b.tag);
		assertEquals("lunch", b.what.val);
	}

	@ParameterizedTest
	@ValueSource(ints = {0, 1, 2, 3, 4, 5, 6})
	void argsUnionPerTag(int t) throws Exception {
		Table_Args ta = new Table_Args();
		ta.target.val = "cal@host";
		ta.pid = 2;
		Args a = ta.args;
		a.tag = new Table_Args_Type(t);
		// Each case fills only the member its tag selects; the others stay at their defaults.
		switch (t) {
		case Table_Args_Type.TICK_4:	a.tick = 9; break;
		case Table_Args_Type.APPTID:
			a.apptid = new Apptid();
			a.apptid.oid = new Id(100);
			a.apptid.oid.key = 9;
			a.apptid.new_appt = chain();
			a.apptid.option = new Options();
			a.apptid.option.pda_enum = Options.do_one;
			break;
		case Table_Args_Type.UID:	a.key = new Uid(); a.key.appt_id.key = 9; break;
		case Table_Args_Type.APPT:	a.appt = chain(); break;
		case Table_Args_Type.RANGE:	a.range = new Range(); a.range.key1 = 9; a.range.key2 = 11; break;
		case Table_Args_Type.KEYRANGE:	a.keyrange = new Keyrange(); a.keyrange.key = 9; a.keyrange.tick2 = 11; break;
		// Option 2 is stored as a raw number here rather than as a named constant.
		case Table_Args_Type.UIDOPT:	a.uidopt = new Uidopt(); a.uidopt.appt_id.key = 9; a.uidopt.option.pda_enum = 2; break;
		}
		byte[] enc = bytes(ta);
		Table_Args tb = new Table_Args(in(enc));
		Args b = tb.args;
		assertEquals("cal@host", tb.target.val);
		assertEquals(2, tb.pid);
		assertEquals(t, b.tag.pda_enum);
		switch (t) {
		case Table_Args_Type.TICK_4:	assertEquals(9, b.tick); break;
		case Table_Args_Type.APPTID:
			assertEquals(9, b.apptid.oid.key);
			assertEquals(Options.do_one, b.apptid.option.pda_enum);
			checkChain(b.apptid.new_appt);
			break;
		case Table_Args_Type.UID:	assertEquals(9, b.key.appt_id.key); assertNull(b.key.next); break;
		case Table_Args_Type.APPT:	checkChain(b.appt); break;
		case Table_Args_Type.RANGE:	assertEquals(11, b.range.key2); assertNull(b.range.next); break;
		case Table_Args_Type.KEYRANGE:	assertEquals(11, b.keyrange.tick2); break;
		case Table_Args_Type.UIDOPT:	assertEquals(2, b.uidopt.option.pda_enum); break;
		}
		// Byte equality after re-encoding proves the union wrote only the selected member.
		assertArrayEquals(enc, bytes(tb));
	}

	@Test
	void tableResWithAppointmentList() throws Exception {
		Table_Res r = new Table_Res();
		r.status = new Access_Status();
		r.status.pda_enum = Access_Status.access_failed;
		r.res = new Table_Res_List();
		// Four zero bytes decode as tag 0, which the assertion below expects to be AP.
		r.res.tag = new Table_Res_Type(in(new byte[4]));	// AP
		r.res.a = chain();
		byte[] enc = bytes(r);
		Table_Res d = new Table_Res(in(enc));
		assertEquals(Access_Status.access_failed, d.status.pda_enum);
		assertEquals(Table_Res_Type.AP, d.res.tag.pda_enum);
		checkChain(d.res.a);
		// Re-encoding the decoded result must reproduce the original bytes, status and appointment
		// list included.
		assertArrayEquals(enc, bytes(d));
	}
}
