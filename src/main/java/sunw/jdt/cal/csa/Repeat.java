package sunw.jdt.cal.csa;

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
		if (type < Repeat.FOREVER || type > 17) {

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
    	if (mtype != 4)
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
            case 1:
        		return "Daily";
            case 10:
        		return "Monday thru Friday";
            case 11:
        		return "Mon, Wed, Fri";
            case 12:
        		return "Tuesday, Thursday";
            case 13:
        		return "Weekday Combo";
            case 2:
        		return "Weekly";
            case 3:
        		return "Every Two Weeks";
            case 15:
                return "Other Weekly";
             
            case 4:
        		return "Monthly by Weekday";
            case 5:
        		return "Monthly by Date";
            case 16:
        		return "Other Monthly";
            case 6:
        		return "Yearly";
            case 17:
                return "Other Yearly";
            case 7:
                // Only types 7, 8 and 9 put mfrequency into the text, e.g. type 8 with a frequency
                // of 3 reads "Every 3 Weeks".
                return "Every " + mfrequency + " Days";
            case 8:
                return "Every " + mfrequency + " Weeks";
            case 9:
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
				return 0;

			case 1:
				return 1;

			case 2:
				return 2;

			case 3:
				return 3;

			case 5:
				return 4;

			case 4:
				return 6;

			case 6:
				return 5;

			case 7:
				return 7;

			case 8:
				return 8;

			case 9:
				return 9;

			case 10: 
				return 11;

			case 11:
				return 12;
			
			case 12:
				return 13;

			case 13:
				return 14;

			default:
				return 10;
			
		}
	}
}
