/*
 * Holds a repeat-interval code for an appointment, one of fifteen named values from single (0) to
 * daysOfWeek (14), stored as a plain int. xdrin replaces it with the enum read from an XDR stream,
 * and xdrout writes it back. The value is not checked against the constants, and a new instance
 * starts as single.
 */
package sunw.jdt.cal.cmsd4;

import java.io.IOException;

import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

public class Interval implements xdr_upcall {

   public static final int single = 0;
   public static final int daily = 1;
   public static final int weekly = 2;
   public static final int biweekly = 3;
   public static final int monthly = 4;
   public static final int yearly = 5;
   public static final int nthWeekday = 6;
   public static final int everyNthDay = 7;
   public static final int everyNthWeek = 8;
   public static final int everyNthMonth = 9;
   public static final int otherPeriod = 10;
   public static final int monThruFri = 11;
   public static final int monWedFri = 12;
   public static final int tueThur = 13;
   public static final int daysOfWeek = 14;

   public int pda_enum = single;

	public void xdrin(xdr_basic xdrs) throws IOException {
		pda_enum = xdrs.xdrin_enum(); 
	}

	public void xdrout(xdr_basic xdrs) throws IOException {
		xdrs.xdrout_enum(pda_enum); 
	}
    
}
