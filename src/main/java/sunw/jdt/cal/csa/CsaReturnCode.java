/*
 * Turns numeric CSA return codes into CalendarException objects. Two parallel switches supply the
 * error code and the message: success gives null, and any code not listed gives error code 0 with
 * "operation failed".
 */
package sunw.jdt.cal.csa;

import sunw.jdt.cal.util.Debug;

public class CsaReturnCode {
    public static final int CSA_SUCCESS				= 0;

    public static final int CSA_E_CALENDAR_EXISTS     		= 2;
    public static final int CSA_E_CALENDAR_NOT_EXIST  		= 3;
    public static final int CSA_E_FAILURE		  	= 6;
    public static final int CSA_E_INSUFFICIENT_MEMORY 		= 9;
    public static final int CSA_E_INVALID_ATTRIBUTE   		= 10;
    public static final int CSA_E_INVALID_ATTRIBUTE_VALUE 	= 11;
    public static final int CSA_E_INVALID_DATE_TIME   		= 15;
    public static final int CSA_E_INVALID_PARAMETER   		= 22;
    public static final int CSA_E_NO_AUTHORITY        		= 27;
    public static final int CSA_X_DT_E_BACKING_STORE_PROBLEM  	= 150994975;

    /**
     * Returns null for CSA_SUCCESS, so a caller must check before throwing. For example,
     * CSA_E_NO_AUTHORITY (27) gives a CalendarException with code 3 and the message "no
     * authority".
     */
    public static CalendarException toCalendarException(int code) {
	if (code == CsaReturnCode.CSA_SUCCESS)
	    // sanity check
	    return null;

	return new CalendarException(CsaReturnCode.toErrorCode(code),
		CsaReturnCode.toString(code));
    }

    /**
     * Each case here needs a matching case in toString; a code added to only one switch would pair
     * its own number with "operation failed", or code 0 with its own text.
     */
    private static int toErrorCode(int code) {
	switch (code) {

	    // database/backing store problem
	    case CSA_X_DT_E_BACKING_STORE_PROBLEM:
		return 21;

	    // no memory
	    case CSA_E_INSUFFICIENT_MEMORY:
		return 12;

	    // unknown parameter
	    case CSA_E_INVALID_PARAMETER:
		return 19;

	    // unknown attribute
	    case CSA_E_INVALID_ATTRIBUTE:
		return 13;

	    // attribute value illegal
	    case CSA_E_INVALID_ATTRIBUTE_VALUE:
		return 14;

	    // no authority
	    case CSA_E_NO_AUTHORITY:
		return 3;

	    // calendar not exist
	    case CSA_E_CALENDAR_NOT_EXIST:
		return 1;

	    // bad date/time field
	    case CSA_E_INVALID_DATE_TIME:
		return 15;

	    // calendar exists
	    case CSA_E_CALENDAR_EXISTS:
		return 11;

	    // Unlisted codes fall here, including CSA_E_FAILURE, which has no case; with Debug.on the
	    // "not recognized" line prints twice, once from each switch.
	    default:

		if (Debug.on)
		    System.out.println("CSA_return_code " + code +
			    " not recognized");

		return 0;
	}
    }

    private static String toString(int code) {
	switch (code) {

	    // database/backing store problem
	    case CSA_X_DT_E_BACKING_STORE_PROBLEM:
		return "backing store problem";

	    // no memory
	    case CSA_E_INSUFFICIENT_MEMORY:
		return "no memory";

	    // unknown parameter
	    case CSA_E_INVALID_PARAMETER:
		return "invalid parameter";

	    // unknown attribute
	    case CSA_E_INVALID_ATTRIBUTE:
		return "Invalid attribute";

	    // attribute value illegal
	    case CSA_E_INVALID_ATTRIBUTE_VALUE:
		return "invalid attribute value";

	    // no authority
	    case CSA_E_NO_AUTHORITY:
		return "no authority";

	    // calendar not exist
	    case CSA_E_CALENDAR_NOT_EXIST:
		return "Calendar not exist";

	    // bad date/time field
	    case CSA_E_INVALID_DATE_TIME:
		return "invalid date time";

	    // calendar exists
	    case CSA_E_CALENDAR_EXISTS:
		return "Calendar exists";

	    default:

		if (Debug.on)
		    System.out.println("CSA_return_code " + code +
			    " not recognized");

		return "operation failed";
	}
    }

}
