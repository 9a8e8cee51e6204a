/*
 * Holds one access-operation status code as a plain int and moves it to and from an XDR stream as
 * an enum. The constants name the values 0 through 9. The field starts at access_ok, and xdrin
 * overwrites whatever it held before.
 */
package sunw.jdt.cal.cmsd4;

import java.io.IOException;

import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

public class Access_Status implements xdr_upcall {

    public static final int access_ok          = 0;
    public static final int access_added       = 1;
    public static final int access_removed     = 2;
    public static final int access_failed      = 3;
    public static final int access_exists      = 4;
    public static final int access_partial     = 5;
    public static final int access_other       = 6;
    public static final int access_notable     = 7;
    public static final int access_notsupported = 8;
    public static final int access_incomplete  = 9;

    /**
     * Not range-checked: xdrin stores any integer the stream holds, and xdrout writes it back
     * unchanged.
     */
    public int pda_enum = 0;

    public Access_Status() {}

    public Access_Status(xdr_basic xdrs) throws IOException { xdrin(xdrs); }

    public void xdrin(xdr_basic xdrs) throws IOException {
       pda_enum = xdrs.xdrin_enum();
    }

    public void xdrout(xdr_basic xdrs) throws IOException {
       xdrs.xdrout_enum(pda_enum); 
    }
        
};
