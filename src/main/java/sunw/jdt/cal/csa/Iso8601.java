/*
 * Converts between calendar strings and Java values: compact UTC date-times of the form
 * yyyyMMddTHHmmssZ to and from Date, and signed second counts of the form [+|-]PT<n>S to and from
 * int. Bad input to toDate and toDuration raises CalendarException, with code 15 for date-times
 * and 16 for durations.
 */
package sunw.jdt.cal.csa;

import java.util.Date;
import java.util.TimeZone;

public class Iso8601 {
    static final int ISO8601_UTC_TIME_LENGTH = 16;
    static final int T_POS = 8;
    static final int Z_POS = 15;

    public static Date toDate(String s) throws CalendarException {
	// The fixed length and the 'T' and 'Z' positions are checked before any substring is taken, so
	// the field offsets below are in range.
	if ( (s.length() != ISO8601_UTC_TIME_LENGTH) || (s.charAt(T_POS) != 'T') || (s.charAt(Z_POS) != 'Z') )
	    throw new CalendarException(15, "invalid date time");

	// Fields are taken from fixed offsets; a non-digit in one of them makes parseInt throw
	// NumberFormatException, not CalendarException.
	int year = Integer.parseInt(s.substring(0, 4));
	int month = Integer.parseInt(s.substring(4, 6));
	int date = Integer.parseInt(s.substring(6, 8));
	int hrs = Integer.parseInt(s.substring(9, 11));
	int min = Integer.parseInt(s.substring(11, 13));
	int sec = Integer.parseInt(s.substring(13, 15));

	if ( (month < 1) || (month > 12) ||
	     (date < 1) || (date > 31) ||
	     (hrs < 0) || (hrs > 24) ||
	     (min < 0) || (min > 59) ||
	     (sec < 0) || (sec > 59) )
	    throw new CalendarException(15, "invalid date time");

	java.util.Calendar calendar = java.util.Calendar.getInstance();
	calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
	// Calendar months are zero-based, so month 7 in the string is set as 6.
	calendar.set(year, month-1, date, hrs, min, sec);
	// Calendar.getInstance carries the current time's milliseconds, so they are cleared to make
	// the result whole seconds.
	calendar.set(java.util.Calendar.MILLISECOND, 0);
	return calendar.getTime();
    }

    public static String toIsoDate(Date date) {
	return toIsoDate(date, TimeZone.getDefault());
    }
    /**
     * The tz argument only picks the Calendar the instant is loaded into; fields are always read
     * in GMT.
     */
    public static String toIsoDate(Date date, TimeZone tz) {
	java.util.Calendar calendar = java.util.Calendar.getInstance(tz);
	calendar.setTime(date);
	// The fields of that instant in GMT, so the trailing 'Z' is correct.
	calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
	int[] times = new int[6];
	times[0] = calendar.get(java.util.Calendar.YEAR);
	times[1] = calendar.get(java.util.Calendar.MONTH) + 1;
	times[2] = calendar.get(java.util.Calendar.DATE);
	times[3] = calendar.get(java.util.Calendar.HOUR_OF_DAY);
	times[4] = calendar.get(java.util.Calendar.MINUTE);
	times[5] = calendar.get(java.util.Calendar.SECOND);
	StringBuffer iso = new StringBuffer(ISO8601_UTC_TIME_LENGTH);
        // The year is appended unpadded, while the five later fields get a leading zero below 10,
        // so month 3 becomes "03".
        iso.append(times[0]);
	for (int i = 1; i < 6; i++) {
	    if (times[i] > 9) {
		iso.append(times[i]);
	    } else {
		iso.append(0);
		iso.append(times[i]);
	    }
	    if (i == 2) {
		iso.append('T');
	    }
	}
	iso.append('Z');
	return iso.toString();
    }

    public static int toDuration(String s) throws CalendarException {
	boolean neg = false;
	int p = 1;
	int t = 2;

	// +PT4399S
	// 01234567
	char sign = s.charAt(0);
	// With no sign, P and T move one place left, so "PT90S" has P at 0 and T at 1, and "-PT90S"
	// has them at 1 and 2.
	if (sign == '+')
	    neg = false;
	else if (sign == '-')
	    neg = true;
	else if (sign == 'P') {
	    p -= 1;
	    t -= 1;
	} else
	    throw new CalendarException(16, "invalid iso 8601 format");

	if ( (s.charAt(p) != 'P') || (s.charAt(t) != 'T') )
	    throw new CalendarException(16, "invalid iso 8601 format");

	int i=t+1;
	while (i<s.length() && Character.isDigit(s.charAt(i))) {
	    i++;
	}
	// The digits must run to the last character and be followed only by 'S'; for "-PT90S" the scan
	// stops at index 5, the last, holding 'S', so 90 is read and -90 returned.
	if (i != (s.length()-1) || s.charAt(i) != 'S')
	    throw new CalendarException(16, "invalid iso 8601 format");
	int num = Integer.parseInt(s.substring(t+1, i));
	return neg ? -num : num;
    }

    public static String toIsoDuration(int d) {
	int units = d;
	if (d < 0)
	    units = -d;
	// A sign is always written, so 0 becomes "+PT0S".
	return (d<0 ? "-" : "+") + "PT" + String.valueOf(units) + "S";
    }

}
