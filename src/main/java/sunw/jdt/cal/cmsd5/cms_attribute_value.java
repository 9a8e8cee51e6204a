/*
 * Tagged union for one attribute value: the attr_value_type tag picks which single payload field
 * is used, and every other field stays null. xdrin reads the tag and then only the matching
 * payload, and xdrout writes them in the same order, so an object read by xdrin can be written
 * back. Tags 10 and 12 to 14 hold pointer-flagged structures that may be null even when selected.
 * Tag 11 and unknown tags carry no payload here. print writes the tag and a summary of the payload
 * to stderr.
 */
package sunw.jdt.cal.cmsd5;

import java.io.IOException;

import sunw.jdt.cal.rpc.Buffer;
import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

public class cms_attribute_value implements xdr_upcall
{
    /**
     * Discriminator; only the field for type.value is meaningful.
     */
    public attr_value_type type;
    /**
     * Booleans travel as uint32, so the data is numeric, not a Java boolean.
     */
    public uint32 type__boolean_value;
    public int32 type__enumerated_value;
    public uint32 type__flags_value;
    public int32 type__sint32_value;
    public uint32 type__uint32_value;
    public ByteArray type__bytearray_value;

    /**
     * Tags 6 to 9 decode into plain Buffers; print shows their val as is.
     */
    public Buffer type__calendar_user_value;
    public Buffer type__date_time_value;
    public Buffer type__date_time_range_value;
    public Buffer type__time_duration_value;
    /**
     * These four are pointer-coded and can be null even when their tag is selected.
     */
    public cms_access_entry type__access_list_value;
    public cms_date_time_entry type__date_time_list_value;
    public cms_reminder type__reminder_value;
    public cms_opaque_data type__opaque_data_value;

    public cms_attribute_value()
    {
    }
    public cms_attribute_value(xdr_basic xdrs) throws IOException
    {
	xdrin(xdrs);
    }

    public void xdrin(xdr_basic xdrs) throws IOException
    {
	// The tag must be read first, because it decides how many bytes follow. Example: tag 3 reads
	// one int32 into type__sint32_value.
	type = new attr_value_type(xdrs);
	switch(type.value) {
	case 0:
	    type__boolean_value = new uint32(xdrs);
	    break;
	case 1:
	    type__enumerated_value =  new int32(xdrs);
	    break;
	case 2:
	    type__flags_value = new uint32(xdrs);
	    break;
	case 3:
	    type__sint32_value = new int32(xdrs);
	    break;
	case 4:
	    type__uint32_value = new uint32(xdrs);
	    break;
	case 5:
	    type__bytearray_value = new ByteArray(xdrs);
	    break;
	case 6:
	    type__calendar_user_value = new Buffer(xdrs);
	    break;
	case 7:
	    type__date_time_value = new Buffer(xdrs);
	    break;
	case 8:
	    type__date_time_range_value = new Buffer(xdrs);
	    break;
	case 9:
	    type__time_duration_value = new Buffer(xdrs);
	    break;
	case 10:
	    type__access_list_value = xdrs.xdrin_pointer() ? new cms_access_entry(xdrs) : null;
	    break;
	case 12:
	    type__date_time_list_value = xdrs.xdrin_pointer() ? new cms_date_time_entry(xdrs) : null;
	    break;
	case 13:
	    type__reminder_value = xdrs.xdrin_pointer() ? new cms_reminder(xdrs) : null;
	    break;
	case 14:
	    type__opaque_data_value = xdrs.xdrin_pointer() ? new cms_opaque_data(xdrs) : null;
	    break;
	// No case for 11 or out-of-range tags, so nothing beyond the tag is consumed.
	default:
	}
    }

    /**
     * For tags 0 to 9 the selected field must be non-null, since its xdrout is called directly.
     */
    public void xdrout(xdr_basic xdrs) throws IOException
    {
	type.xdrout(xdrs);
	switch(type.value) {
	case 0:
	    type__boolean_value.xdrout(xdrs);
	    break;
	case 1:
	    type__enumerated_value.xdrout(xdrs);
	    break;
	case 2:
	    type__flags_value.xdrout(xdrs);
	    break;
	case 3:
	    type__sint32_value.xdrout(xdrs);
	    break;
	case 4:
	    type__uint32_value.xdrout(xdrs);
	    break;
	case 5:
	    type__bytearray_value.xdrout(xdrs);
	    break;
	case 6:
	    type__calendar_user_value.xdrout(xdrs);
	    break;
	case 7:
	    type__date_time_value.xdrout(xdrs);
	    break;
	case 8:
	    type__date_time_range_value.xdrout(xdrs);
	    break;
	case 9:
	    type__time_duration_value.xdrout(xdrs);
	    break;
	case 10:
	    // Null pointer members are passed through to xdrout_pointer, as xdrin may have produced
	    // them.
	    xdrs.xdrout_pointer(type__access_list_value);
	    break;
	case 12:
	    xdrs.xdrout_pointer(type__date_time_list_value);
	    break;
	case 13:
	    xdrs.xdrout_pointer(type__reminder_value);
	    break;
	case 14:
	    xdrs.xdrout_pointer(type__opaque_data_value);
	    break;
	default:
	}
    }
    public void print()
    {
	// Unlike cms_attribute.print this writes to stderr. For pointer-coded payloads it only reports
	// whether they are null.
	System.err.print("type = " + type.value);
	switch(type.value) {
	case 0:
	    System.err.println(" (BOOLEAN), value = " + type__boolean_value.data);
	    break;
	case 1:
	    System.err.println(" (ENUM), value = " + type__enumerated_value.data);
	    break;
	case 2:
	    System.err.println(" (FLAGS), value = " + type__flags_value.data);
	    break;
	case 3:
	    System.err.println(" (SINT32), value = " + type__sint32_value.data);
	    break;
	case 4:
	    System.err.println(" (UINT32), value = " + type__uint32_value.data);
	    break;
	case 5:
	    // Tag 5 is labelled STRING and prints the ByteArray val field.
	    System.err.println(" (STRING), value = " + type__bytearray_value.val);
	    break;
	case 6:
	    System.err.println(" (USER), value = " + type__calendar_user_value.val);
	    break;
	case 7:
	    System.err.println(" (DATE_TIME), value = " + type__date_time_value.val);
	    break;
	case 8:
	    System.err.println(" (DATE_TIME_RANGE), value = " + type__date_time_range_value.val);
	    break;
	case 9:
	    System.err.println(" (TIME_DURATION), value = " + type__time_duration_value.val);
	    break;
	case 10:
	    System.err.print(" (ACCESS_LIST), ");
	    if(type__access_list_value == null)
		System.err.println("null list");
	    else
		System.err.println ("not null list");
	    break;
	case 12:
	    System.err.print(" (DATE_TIME_LIST), value = " );
	    if(type__date_time_list_value == null)
		System.err.println("null list");
	    else
		System.err.println ("not null list");
	    break;
	case 13:
	    System.err.print(" (REMINDER), value = ");
	    if(type__reminder_value == null)
		System.err.println("null value");
	    else
		System.err.println("non null value");
	    break;
	case 14:
	    System.err.print(" (OPAQUE_DATA), value = ");
	    if(type__opaque_data_value == null)
		System.err.println("null value");
	    else
		System.err.println("non null value");
	    break;

	default:
	    // Also reached for tag 11, which has no case above.
	    System.err.println(" (unknown type)"); 
	}
    }
}
