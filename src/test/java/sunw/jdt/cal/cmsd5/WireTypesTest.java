/*
 * Checks that a chain of two cms_entry records survives an XDR round trip with every field intact,
 * where the chain carries one attribute of each wire value type from 0 to 14. sample builds a
 * value for one type, and entry wraps a run of consecutive types into a cms_entry. The test
 * encodes with xdr_basic.xdrmem_xdrbytes and decodes through the cms_entry constructor that takes
 * a reader. It then compares reflective dumps of the sent and received graphs, so two equal
 * strings stand for field-by-field equality.
 */
package sunw.jdt.cal.cmsd5;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import sunw.jdt.cal.rpc.Buffer;
import sunw.jdt.cal.rpc.xdr_basic;

class WireTypesTest {

    /** A value of wire type t with every field of its branch set (type 11 has none). */
    static cms_attribute_value sample(int t) {
	cms_attribute_value v = new cms_attribute_value();
	// The discriminant is always set, but only the branch for t is filled. Type 11, and any t
	// outside 0–14, leaves every value field null, which the dump then shows as null on both
	// sides.
	v.type = new attr_value_type(t);
	switch (t) {
	case 0: v.type__boolean_value = new uint32(1L); break;
	case 1: v.type__enumerated_value = new int32(-7); break;
	// These values have the top bit set (0x80000001 and 0xFFFFFFFF), and Integer.MIN_VALUE is used
	// below, so sign or width handling in the codec would show up as a mismatch.
	case 2: v.type__flags_value = new uint32(0x80000001L); break;
	case 3: v.type__sint32_value = new int32(Integer.MIN_VALUE); break;
	case 4: v.type__uint32_value = new uint32(0xFFFFFFFFL); break;
	// A byte above 0x7F and a trailing zero check that byte arrays are neither sign-mangled nor
	// cut short at a zero byte.
	case 5: v.type__bytearray_value = new ByteArray(new byte[] {'L', 'u', 'n', 'c', 'h', (byte) 0xE9, 0}); break;
	case 6: v.type__calendar_user_value = new Buffer("jo@calhost"); break;
	case 7: v.type__date_time_value = new Buffer("19970101T120000Z"); break;
	case 8: v.type__date_time_range_value = new Buffer("19970101T120000Z/19970101T130000Z"); break;
	case 9: v.type__time_duration_value = new Buffer("+PT300S"); break;
	case 10:
	    v.type__access_list_value = new cms_access_entry();
	    v.type__access_list_value.user = new Buffer("world");
	    v.type__access_list_value.rights = new uint32(0x8000L);
	    v.type__access_list_value.next = new cms_access_entry();
	    v.type__access_list_value.next.user = new Buffer("jo");
	    v.type__access_list_value.next.rights = new uint32(0xFFFFFFFFL);
	    break;
	case 12:
	    v.type__date_time_list_value = new cms_date_time_entry();
	    v.type__date_time_list_value.date_time = new Buffer("19970102T000000Z");
	    v.type__date_time_list_value.next = new cms_date_time_entry();
	    v.type__date_time_list_value.next.date_time = new Buffer("19970103T000000Z");
	    break;
	case 13:
	    v.type__reminder_value = new cms_reminder();
	    v.type__reminder_value.lead_time = new Buffer("+PT900S");
	    // An empty Buffer checks that zero-length strings encode and decode.
	    v.type__reminder_value.snooze_time = new Buffer("");
	    v.type__reminder_value.repeat_count = new uint32(3L);
	    v.type__reminder_value.reminder_data = new cms_opaque_data();
	    v.type__reminder_value.reminder_data.data = new byte[] {1, 2, 3, 4, 5};
	    break;
	case 14:
	    v.type__opaque_data_value = new cms_opaque_data();
	    v.type__opaque_data_value.data = new byte[] {'4', '2', 0};
	    break;
	}
	return v;
    }

    static cms_entry entry(int time, int id, int from, int to) {
	cms_entry e = new cms_entry();
	e.key = new cms_key(time, id);
	// The array is sized to-from+1 and filled at index t-from. For example, from 8 and to 14 give
	// seven attributes at indexes 0..6.
	e.attrs = new cms_attribute[to - from + 1];
	for (int t = from; t <= to; t++) {
	    cms_attribute a = e.attrs[t - from] = new cms_attribute();
	    a.name = new cms_attr_name();
	    a.name.num = t;
	    // name.num is the wire type itself, so each attribute's number and name differ across the
	    // chain.
	    a.name.name = new Buffer("-//XAPIA/CSA/ENTRYATTR//NONSGML A" + t + "//EN");
	    a.value = sample(t);
	}
	return e;
    }

    /** Every public field, followed through nested wire objects, arrays and lists. */
    static String dump(Object o) throws IllegalAccessException {
	// null is handled first because the getClass calls below would fail on it.
	if (o == null)
	    return "null";
	if (o instanceof byte[])
	    return Arrays.toString((byte[]) o);
	// Array elements are dumped recursively. The trailing ", " appears on both sides, so it does
	// not affect the comparison.
	if (o instanceof Object[]) {
	    StringBuilder sb = new StringBuilder("[");
	    for (Object e : (Object[]) o)
		sb.append(dump(e)).append(", ");
	    return sb.append(']').toString();
	}
	// Classes outside the sunw packages (boxed numbers, Strings and the like) are printed with
	// String.valueOf. Wire classes are expanded through their public fields.
	if (!o.getClass().getName().startsWith("sunw."))
	    return String.valueOf(o);
	StringBuilder sb = new StringBuilder(o.getClass().getSimpleName()).append('{');
	for (Field f : o.getClass().getFields())
	    if (!Modifier.isStatic(f.getModifiers()))
		sb.append(f.getName()).append('=').append(dump(f.get(o))).append(' ');
	return sb.append('}').toString();
    }

    @Test
    void entryChainRoundTrip() throws Exception {
	// The first entry holds types 0–7. The second holds 8–14 with key time -1, which checks that a
	// negative int32 key comes back.
	cms_entry sent = entry(852120000, 1, 0, 7);
	sent.next = entry(-1, 2, 8, 14);

	byte[] wire = xdr_basic.xdrmem_xdrbytes(sent);
	// xdr_membuf_priv is not public, so its byte[] constructor is reached by reflection and made
	// accessible.
	Constructor<?> mem = Class.forName("sunw.jdt.cal.rpc.xdr_membuf_priv")
		.getDeclaredConstructor(byte[].class);
	mem.setAccessible(true);
	xdr_basic in = (xdr_basic) mem.newInstance((Object) wire);
	// The decoding constructor also reads the next link, so both entries come back.
	cms_entry got = new cms_entry(in);

	String expected = dump(sent);
	// This guards the dump itself: the unsigned 0xFFFFFFFF must appear expanded as 4294967295. A
	// dump that printed nothing would otherwise pass the equality check below.
	assertTrue(expected.contains("rights=uint32{data=4294967295 }"), expected);
	assertEquals(expected, dump(got));
	// xdrin read exactly what xdrout wrote
	assertThrows(IOException.class, in::xdrin_int);
    }
}
