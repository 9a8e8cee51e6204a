/*
 * Holds an event-kind code as an int, defaulting to appointment (0), and transfers it to and from
 * an XDR stream as an enum. It has no reading constructor, so callers create it first and then
 * call xdrin.
 */
package sunw.jdt.cal.cmsd4;

import java.io.IOException;

import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

public class Event_Type implements xdr_upcall {

   public static final int appointment = 0;
   public static final int reminder = 1;
   public static final int otherTag = 2;
   public static final int holiday = 3;
   public static final int toDo = 4;

   public int pda_enum = appointment;

	public void xdrin(xdr_basic xdrs) throws IOException {
		pda_enum = xdrs.xdrin_enum(); 
	}

	public void xdrout(xdr_basic xdrs) throws IOException {
		xdrs.xdrout_enum(pda_enum); 
	}
    
}
