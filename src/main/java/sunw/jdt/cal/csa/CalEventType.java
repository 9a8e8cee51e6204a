/*
 * The values are distinct powers of two, so they combine into one mask; for example, ENTRY_ADDED |
 * ENTRY_DELETED is 24.
 */
package sunw.jdt.cal.csa;

/**
 * The calendar events, one bit each, as the server reports them in a callback.
 */
public interface CalEventType {
    int CALENDAR_LOGON			= 1;
    int CALENDAR_DELETED		= 2;
    int CALENDAR_ATTRIBUTE_UPDATED	= 4;
    int ENTRY_ADDED			= 8;
    int ENTRY_DELETED			= 16;
    int ENTRY_UPDATED			= 32;
}
