/*
 * Carries an option code, 0 to 2 per the constants, as an int encoded as an XDR enum. The no-arg
 * constructor leaves it at Java's default of 0, which equals do_all.
 */
package sunw.jdt.cal.cmsd4;

import java.io.IOException;

import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

public class Options implements xdr_upcall {

   public static final int do_all = 0;
   public static final int do_one = 1;
   public static final int do_do_forward = 2;	

   public int pda_enum;

   public Options() {}
   public Options(xdr_basic xdrs) throws IOException { xdrin(xdrs); }

   public void xdrin(xdr_basic xdrs) throws IOException {
     pda_enum = xdrs.xdrin_enum(); 
   }

   public void xdrout(xdr_basic xdrs) throws IOException {
     xdrs.xdrout_enum(pda_enum); 
   }
    
}
