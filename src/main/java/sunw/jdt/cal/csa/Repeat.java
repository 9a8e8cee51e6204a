package sunw.jdt.cal.csa;

import sunw.jdt.cal.cmsd4.Interval;

/**
 * <P>
 * The Repeat class contains methods to set and get
 * information about recurrence type.
 * </P>
 * <P>
 * A Repeat can also have a count to signify
 * the number of times to repeat the event.
 * </P>
 * <P>
 * A special class datamember is used to indicate 
 * one time repeats and repeats forever.  The 
 * <CODE>CsaEvent</CODE> class uses a this 
 * class to set/get recurrence information.
 * This value defaults to FOREVER.
 * </P>
 * @see CsaEvent
 */
public class Repeat implements RepeatType
{
    /**
     * Forever (types, not times)
     */
    public static final int FOREVER = 0;
    
    /**
     * Holds one of the recurrence codes accepted by the constructor, 0 to 17, with FOREVER (0) as
     * the one-time type.
     */
    int mtype;
    int mtimes;
    int mfrequency = 1;
    boolean mlastWeek = false;
    
    /**
     * Initialize the object so it has a recurrence type of FOREVER.
     */
    public Repeat()
    {
    	mtype = FOREVER;
    }
    
    /**
     * Create a Repeat.
     * @param type recurrence type. 
     * @param times the number occurences.  0 means forever.
     */
    public Repeat(int type, int times)
    	throws CalendarException {

		// The type must lie in 0..17 and times must not be negative; both failures use code 19. A
		// times value of 0 means forever.
		if (type < Repeat.FOREVER || type > OTHER_YEARLY) {

			throw new CalendarException(19, "wrong type");

		} else {

			if (times < 0) {
	
				throw new CalendarException(19, "time to repeat cannot be negative");
	
			} else {
			
				mtype = type;
				mtimes = times;
			}
		}
    }

	/**
	 * Create a Repeat and copy the values of the argument to the new object.
	 * @param r the Repeat to copy.
	 */
    public Repeat(Repeat r)
    {
    	mtype = r.mtype;
    	mtimes = r.mtimes;
    	mfrequency = r.mfrequency;
    	mlastWeek = r.mlastWeek;
    }
    
	/**
	 * Set the frequency of repeat.
	 * @param f the number of units to repeat.
	 */
    public void setFrequency(int f)
    { 
    	mfrequency = f;
    }
    /**
     * set the monthly by weekday repeat to specify the last week of the month
     * @param lastWeek true to indicate last week
     * @throws CalendarException if the type is not MONTHLY_BY_WEEKDAY.
     */
    public void setLastWeek(boolean lastWeek) 
    	throws CalendarException {

    	// Type 4 is "Monthly by Weekday" in getTypeString(). Any other type throws code 18 and
    	// leaves mlastWeek unchanged.
    	if (mtype != MONTHLY_BY_WEEKDAY)
			throw new CalendarException(18, "repeat type is not MONTHLY_BY_WEEKDAY");

    		mlastWeek = lastWeek;
    }
    /**
     * @return true if the event is set to repeat, false otherwise.
     */
    public boolean repeats() 
    {
    	// FOREVER (0) is the one-time type, so only a nonzero type counts as repeating.
    	return mtype != Repeat.FOREVER;
    }
    	
    /**
	* Get the type.
	* @return the type
	* @see RepeatType
	*/
    public int getType()
    {
        return mtype;
    }
    
    /**
     * Get the number of times the event is set to be repeated.
     * @return the number of times.  
     * @throws CalendarException if the event is repeat once.
     */
    public int getTimes() 
    	throws CalendarException {

    	// Both getTimes() and getFrequency() refuse the one-time type with code 18, even though
    	// the fields still hold values.
    	if (mtype == Repeat.FOREVER) {
    		throw new CalendarException(18, "type is one time");
    	} else {   
    		return mtimes;
    	}
    }
    /**
     * @return true if weekly repeat is the last week of the month specified 
     */
    public boolean lastWeek() 
    {
    	return mlastWeek;
    }
    
    /**
     * Get the interval at which to repeat in terms of units
     * @return the interval. 
     * @throws CalendarException if the event is repeat once.
     */
    public int getFrequency() 
    	throws CalendarException {

    	if (mtype == Repeat.FOREVER) {
    		throw new CalendarException(18, "type is one time");
    	} else {   
    		return mfrequency;
    	}
    }
    /**
     * Get a user readable String from the type. 
     * @return the user readable String. 
     */
    public String getTypeString() 
    {
    	switch (mtype) { 
    		case FOREVER: 
    			return "One Time";
            case DAILY:
        		return "Daily";
            case MON_THRU_FRI:
        		return "Monday thru Friday";
            case MON_WED_FRI:
        		return "Mon, Wed, Fri";
            case TUE_THUR:
        		return "Tuesday, Thursday";
            case WEEKDAY_COMBO:
        		return "Weekday Combo";
            case WEEKLY:
        		return "Weekly";
            case BIWEEKLY:
        		return "Every Two Weeks";
            case OTHER_WEEKLY:
                return "Other Weekly";
             
            case MONTHLY_BY_WEEKDAY:
        		return "Monthly by Weekday";
            case MONTHLY_BY_DATE:
        		return "Monthly by Date";
            case OTHER_MONTHLY:
        		return "Other Monthly";
            case YEARLY:
        		return "Yearly";
            case OTHER_YEARLY:
                return "Other Yearly";
            case EVERY_NDAYS:
                // Only types 7, 8 and 9 put mfrequency into the text, e.g. type 8 with a frequency
                // of 3 reads "Every 3 Weeks".
                return "Every " + mfrequency + " Days";
            case EVERY_NWEEKS:
                return "Every " + mfrequency + " Weeks";
            case EVERY_NMONTHS:
                return "Every " + mfrequency + " Months";
            default:
                return "Other";
    	} 
    }

	/**
	 * Prints the type and count.  Useful for debugging.
	 */
    public void print()
    {
        System.out.println(getTypeString());

        if (mtype == FOREVER) 
            return;

        // An mtimes of 0 means the repeat never ends.
        if (mtimes == 0)
            System.out.println(" forever");
        else
            System.out.println(" for " + mtimes + " times");
    }

	/**
	 * @return the V4 repeat type converted from the type. 
	 */
	public static int toV4RepeatType(int type)
	{
		// Most codes pass through unchanged, but 5 becomes 4, 4 becomes 6, 6 becomes 5, and 10 to
		// 13 shift up by one. Every other code, including 14 to 17, maps to 10.
		switch(type) {

			case FOREVER:
				return Interval.single;

			case DAILY:
				return Interval.daily;

			case WEEKLY:
				return Interval.weekly;

			case BIWEEKLY:
				return Interval.biweekly;

			case MONTHLY_BY_DATE:
				return Interval.monthly;

			case MONTHLY_BY_WEEKDAY:
				return Interval.nthWeekday;

			case YEARLY:
				return Interval.yearly;

			case EVERY_NDAYS:
				return Interval.everyNthDay;

			case EVERY_NWEEKS:
				return Interval.everyNthWeek;

			case EVERY_NMONTHS:
				return Interval.everyNthMonth;

			case MON_THRU_FRI: 
				return Interval.monThruFri;

			case MON_WED_FRI:
				return Interval.monWedFri;
			
			case TUE_THUR:
				return Interval.tueThur;

			case WEEKDAY_COMBO:
				return Interval.daysOfWeek;

			default:
				return Interval.otherPeriod;
			
		}
	}
}
