/*
 * Holds an appointment's privacy code as an int, public_c by default, encoded as an XDR enum.
 */
package sunw.jdt.cal.cmsd4;

import java.io.IOException;

import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

public class Privacy_Level implements xdr_upcall {
  
  public static final int public_c=0;
  public static final int private_c=1;
  public static final int semiprivate_c=2;

  public int pda_enum;

  public Privacy_Level() {
    pda_enum = public_c;
  }

  public Privacy_Level(xdr_basic xdrs) throws IOException { xdrin(xdrs); }

  public void xdrin(xdr_basic xdrs) throws IOException {
    pda_enum = xdrs.xdrin_enum(); 
  }

  public void xdrout(xdr_basic xdrs) throws IOException {
    xdrs.xdrout_enum(pda_enum); 
  }

    @Override
    public String toString() {
	// Known codes map to words; any other value, such as 7, falls to the default branch and prints
	// as its number, "7".
	switch(pda_enum) {
	    case private_c:      return "private";
	    case semiprivate_c:  return "semiprivate";
	    case public_c:	 return "public";
	    default:		 return ""+pda_enum;
	}
    }    
}
