/*
 * Numbers the repeat patterns 0 to 17 as plain int constants. Nothing checks the type, so any int
 * can pass where a repeat type is expected.
 */
package sunw.jdt.cal.csa;

/**
 * The repeat types of Repeat.getType() (Repeat.toV4RepeatType maps them onto cmsd4 Interval).
 */
public interface RepeatType {
    int ONE_TIME		= 0;
    int DAILY			= 1;
    int WEEKLY			= 2;
    int BIWEEKLY		= 3;
    int MONTHLY_BY_WEEKDAY	= 4;
    int MONTHLY_BY_DATE		= 5;
    int YEARLY			= 6;
    int EVERY_NDAYS		= 7;
    int EVERY_NWEEKS		= 8;
    int EVERY_NMONTHS		= 9;
    int MON_THRU_FRI		= 10;
    int MON_WED_FRI		= 11;
    int TUE_THUR		= 12;
    int WEEKDAY_COMBO		= 13;
    int OTHER			= 14;
    int OTHER_WEEKLY		= 15;
    int OTHER_MONTHLY		= 16;
    int OTHER_YEARLY		= 17;
}
