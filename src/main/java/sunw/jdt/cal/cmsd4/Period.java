/*
 * Describes how an appointment repeats: an Interval code, a count nth and an end date, sent over
 * XDR in that order.
 */
package sunw.jdt.cal.cmsd4;

import java.io.IOException;

import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

public class Period implements xdr_upcall {

   public Interval	period;
   public int		nth;
   public int		enddate;

   public Period() { 
      period = new Interval();
      nth = 0;
      enddate = 0;
   }

   public Period(xdr_basic xdrs) throws IOException { xdrin(xdrs); }

   public void xdrin(xdr_basic xdrs) throws IOException {
      // A fresh Interval is needed here because the stream constructor bypasses the no-arg one and
      // Interval has no reading constructor of its own.
      period = new Interval();
      period.xdrin(xdrs); 
      nth = xdrs.xdrin_int();
      enddate = xdrs.xdrin_long();
   }

   public void xdrout(xdr_basic xdrs) throws IOException {
      period.xdrout(xdrs); 
      xdrs.xdrout_int(nth);
      xdrs.xdrout_long(enddate);
    }   

    @Override
    public String toString() {
	// Interval overrides no toString, so period appears in Object's default form rather than as
	// its code.
	return new String("Period(period="+period+", nth="+nth+", enddate="+enddate+")");
    }
}
