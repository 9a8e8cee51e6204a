/*
 * Wraps an appointment status code, 0 through 5 per the constants, as an int that is read from and
 * written to an XDR stream as an enum. A new instance starts at active (0), which is the value
 * Appt's tick constructor leaves in place.
 */
package sunw.jdt.cal.cmsd4;

import java.io.IOException;

import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

public class Appt_Status implements xdr_upcall {
    
		public static final int active=0;
		public static final int pendingAdd=1;
		public static final int pendingDelete=2;
		public static final int committed=3;
		public static final int cancelled=4;
		public static final int completed=5;

		public int pda_enum = 0;

		public Appt_Status() {}

		public Appt_Status(xdr_basic xdrs) throws IOException { xdrin(xdrs); }

		public void xdrin(xdr_basic xdrs) throws IOException {
			pda_enum = xdrs.xdrin_enum(); 
		}

		public void xdrout(xdr_basic xdrs) throws IOException {
			xdrs.xdrout_enum(pda_enum); 
		}
}
