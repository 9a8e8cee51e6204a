package sunw.jdt.cal.csa;

/**
  * <P>
  * This is a helper class for the {@link ReminderValue} attribute.
  * </P>
  * @see ReminderValue
  */

public class Reminder 
{
    int      mleadTime;
    int      msnoozeTime;
    int      msnoozeCount;
	OpaqueData mdata = null;
    
    /**
     * Create a Reminder with just the lead time
     * @param leadTime lead time in seconds
     */
    public  Reminder(int leadTime) { 
			mleadTime = leadTime;
    }

    public  Reminder(int leadTime, OpaqueData data) { 
			mleadTime = leadTime;
			// Wraps data in a new OpaqueData built from the same mbytes. A null data leaves mdata
			// null, and the snooze time and count stay 0.
			if (data != null)
				mdata = new OpaqueData(data.mbytes);
    }

    /**
     * Create a Reminder
     * @param leadTime first reminder lead time in seconds
     * @param snoozeTime time to wait to redisplay after snooze in seconds
     * @param snoozeCount number of time to wait
     * @param data helper application data (saved by a properly implemented application)
     */
    public  Reminder(int leadTime, int snoozeTime, int snoozeCount, OpaqueData data)
    { 
				mleadTime    = leadTime;
				msnoozeTime  = snoozeTime;
				msnoozeCount = snoozeCount;
				// Unlike the other constructors, this one stores the given OpaqueData object
				// itself, so the caller and the reminder share it.
				mdata 		 = data;
    }
    /**
     * Copy a Reminder
     */
    public  Reminder(Reminder r)
    { 
				mleadTime    = r.mleadTime;
				msnoozeTime  = r.msnoozeTime;
				msnoozeCount = r.msnoozeCount;
				// A null mdata stays null in the copy.
				if (r.mdata != null)
					mdata 		 = new OpaqueData(r.mdata.mbytes);
    }
    /**
     * @return lead time of the first reminder in seconds.
     */
    public int getLeadTime() { 
				return mleadTime;
    }
    /**
     * @return number of seconds to wait after reminder is dismissed before redisplaying it.
     */
    public int getSnoozeTime() { 
				return msnoozeTime;
    }
    /**
     * @return the number of times to repeat the reminder.
     */
    public int getSnoozeCount() { 
				return msnoozeCount;
    }
    /**
     * @return an OpaqueData object
     * @see OpaqueData
     */
		public OpaqueData getData() {
				return mdata;
		}
		/**
		 * @return a string suitable for debugging
		 */
    public String toString() {
        StringBuffer ret = new StringBuffer();

        ret.append("mleadTime = " + mleadTime + "\n");
        ret.append("msnoozeTime = " + msnoozeTime + "\n");
        ret.append("msnoozeCount = " + msnoozeCount + "\n");
        ret.append("mdata = " + mdata + "\n");

        return ret.toString();
    }
}
