/*
 * Keeps parallel tables indexed 0 to 36: attribute names, value type codes, and send flags for
 * inserts and updates per data version. Name to index is a linear search; index to name or type is
 * a direct array access. Every table must keep exactly 37 slots in the same order, because an
 * index found in one table is used directly in the others.
 */
package sunw.jdt.cal.csa;

/**
 * The 37 entry attributes an Entry holds, by index: name, value type (ValueType) and which of
 * them are sent to the server, on insert (new) and on update, for data version 3 and from data
 * version 4 on.
 */
public class EntryAttributeNames {

    /**
     * The array position is the attribute index that every other table uses, so inserting or
     * reordering a name shifts every index after it.
     */
    static final String[] names = {
	"-//XAPIA/CSA/ENTRYATTR//NONSGML Attendee List//EN",			// 0
	"-//XAPIA/CSA/ENTRYATTR//NONSGML Audio Reminder//EN",
	"-//XAPIA/CSA/ENTRYATTR//NONSGML Classification//EN",
	"-//XAPIA/CSA/ENTRYATTR//NONSGML Date Completed//EN",
	"-//XAPIA/CSA/ENTRYATTR//NONSGML Date Created//EN",
	"-//XAPIA/CSA/ENTRYATTR//NONSGML Description//EN",			// 5
	"-//XAPIA/CSA/ENTRYATTR//NONSGML Due Date//EN",
	"-//XAPIA/CSA/ENTRYATTR//NONSGML End Date//EN",
	"-//XAPIA/CSA/ENTRYATTR//NONSGML Exception Dates//EN",
	"-//XAPIA/CSA/ENTRYATTR//NONSGML Exception Rule//EN",
	"-//XAPIA/CSA/ENTRYATTR//NONSGML Flashing Reminder//EN",		// 10
	"-//XAPIA/CSA/ENTRYATTR//NONSGML Last Update//EN",
	"-//XAPIA/CSA/ENTRYATTR//NONSGML Mail Reminder//EN",
	"-//XAPIA/CSA/ENTRYATTR//NONSGML Number Recurrences//EN",
	"-//XAPIA/CSA/ENTRYATTR//NONSGML Organizer//EN",
	"-//XAPIA/CSA/ENTRYATTR//NONSGML Popup Reminder//EN",			// 15
	"-//XAPIA/CSA/ENTRYATTR//NONSGML Priority//EN",
	"-//XAPIA/CSA/ENTRYATTR//NONSGML Recurrence Rule//EN",
	"-//XAPIA/CSA/ENTRYATTR//NONSGML Recurring Dates//EN",
	"-//XAPIA/CSA/ENTRYATTR//NONSGML Reference Identifier//EN",
	"-//XAPIA/CSA/ENTRYATTR//NONSGML Sequence Number//EN",			// 20
	"-//XAPIA/CSA/ENTRYATTR//NONSGML Sponsor//EN",
	"-//XAPIA/CSA/ENTRYATTR//NONSGML Start Date//EN",
	"-//XAPIA/CSA/ENTRYATTR//NONSGML Status//EN",
	"-//XAPIA/CSA/ENTRYATTR//NONSGML Subtype//EN",
	"-//XAPIA/CSA/ENTRYATTR//NONSGML Summary//EN",				// 25
	"-//XAPIA/CSA/ENTRYATTR//NONSGML Time Transparency//EN",
	"-//XAPIA/CSA/ENTRYATTR//NONSGML Type//EN",
	"-//CDE_XAPIA_PRIVATE/CSA/ENTRYATTR//NONSGML Show Time//EN",
	"-//CDE_XAPIA_PRIVATE/CSA/ENTRYATTR//NONSGML Repeat Type//EN",
	"-//CDE_XAPIA_PRIVATE/CSA/ENTRYATTR//NONSGML Repeat Times//EN",		// 30
	"-//CDE_XAPIA_PRIVATE/CSA/ENTRYATTR//NONSGML Repeat Interval//EN",
	"-//CDE_XAPIA_PRIVATE/CSA/ENTRYATTR//NONSGML Repeat Occurrence Number//EN",
	"-//CDE_XAPIA_PRIVATE/CSA/ENTRYATTR//NONSGML Sequence End Date//EN",
	"-//CDE_XAPIA_PRIVATE/CSA/ENTRYATTR//NONSGML Entry Delimiter//EN",
	"-//CDE_XAPIA_PRIVATE/CSA/ENTRYATTR//NONSGML Character Set//EN",	// 35
	"-//SUNW_XAPIA_PRIVATE/CSA/ENTRYATTR//NONSGML Mail Id//EN",
    };

    /**
     * Holds codes from ValueType. For example, index 0 holds 22, ATTENDEE_LIST, and index 22, the
     * start date, holds 18, DATE_TIME.
     */
    static final int[] types = {
	22, 24, 15, 18, 18, 16, 18, 18, 23, 16,		// 0..9
	24, 18, 24, 15, 17, 24, 15, 16, 23, 25,		// 10..19
	15, 17, 18, 15, 16, 16, 14, 15, 14, 14,		// 20..29
	15, 15, 14, 18, 16, 16, 16,			// 30..36
    };

    /*
     * Never sent: what the server keeps itself (4 Date Created, 11 Last Update, 13 Number
     * Recurrences, 14 Organizer, 19 Reference Identifier, 20 Sequence Number).
     *
     * Data version 3 holds only what an old appointment holds: reminders (1, 10, 12, 15),
     * classification, end and start date, exception dates, status, summary, type, show time and
     * the repeat attributes 29 to 33; it has no recurrence rule. On update Entry sends the start
     * date, and the end date when present, itself.
     *
     * From data version 4 on, Entry also turns the repeat attributes 29 to 33 into the recurrence
     * rule (17), and both are sent: an entry read back must hold its Repeat Type (Appointment).
     */
    static final boolean T = true, F = false;

    /**
     * Differs from v3update only at 7 and 22, the end and start dates, which an insert sends from
     * this table.
     */
    static final boolean[] v3new = {
	F, T, T, F, F, F, F, T, T, F,		// 0..9
	T, F, T, F, F, T, F, F, F, F,		// 10..19
	F, F, T, T, F, T, F, T, T, T,		// 20..29
	T, T, T, T, F, F, F,			// 30..36
    };

    static final boolean[] v3update = {
	F, T, T, F, F, F, F, F, T, F,		// 0..9
	T, F, T, F, F, T, F, F, F, F,		// 10..19
	F, F, F, T, F, T, F, T, T, T,		// 20..29
	T, T, T, T, F, F, F,			// 30..36
    };

    /**
     * Only indexes 4, 11, 13, 14, 19 and 20 are false; every other attribute is sent.
     */
    static final boolean[] v4new = {
	T, T, T, T, F, T, T, T, T, T,		// 0..9
	T, F, T, F, F, T, T, T, T, F,		// 10..19
	F, T, T, T, T, T, T, T, T, T,		// 20..29
	T, T, T, T, T, T, T,			// 30..36
    };

    /**
     * Refers to the same array object as v4new, so changing an element through either name changes
     * both.
     */
    static final boolean[] v4update = v4new;

    /**
     * The name of the attribute at nameIndex, or null for an index outside 0..36.
     */
    public static String getName(int nameIndex) {
	// Bounds are checked here, unlike getType, where an index outside the table throws
	// ArrayIndexOutOfBoundsException.
	if (nameIndex < 0 || nameIndex >= names.length)
	    return null;
	return names[nameIndex];
    }

    /**
     * The index of the named attribute, or -1 for a name that is not an entry attribute.
     */
    public static int getIndex(String name) {
	// Uses an exact, case-sensitive match. A null name returns -1, because equals(null) is false
	// for every entry.
	for (int i = 0; i < names.length; i++) {
	    if (names[i].equals(name))
		return i;
	}
	return -1;
    }

    /**
     * The value type (ValueType) of the attribute at nameIndex.
     */
    public static int getType(int nameIndex) {
	// No range check: pass an index from getIndex, or one already known to lie in 0 to 36.
	return types[nameIndex];
    }
}
