/*
 * Fixed codes 11 to 25 for attribute value types, stored as numbers in EntryAttributeNames.types.
 * For example, STRING 16 is wire type 5.
 */
package sunw.jdt.cal.csa;

/**
 * The value types of AttributeValue.mtype: the wire type (cms_attribute_value) plus 11.
 */
public interface ValueType {
    int BOOLEAN		= 11;
    int ENUMERATED	= 12;
    int FLAGS		= 13;
    int SINT32		= 14;
    int UINT32		= 15;
    int STRING		= 16;
    int CALENDAR_USER	= 17;
    int DATE_TIME	= 18;
    int DATE_TIME_RANGE	= 19;
    int TIME_DURATION	= 20;
    int ACCESS_LIST	= 21;
    int ATTENDEE_LIST	= 22;
    int DATE_TIME_LIST	= 23;
    int REMINDER	= 24;
    int OPAQUE_DATA	= 25;
}
