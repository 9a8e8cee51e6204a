/*
 * Discriminator for Table_Res_List, naming four result kinds. Its only constructor reads the code
 * straight from an XDR stream.
 */
package sunw.jdt.cal.cmsd4;

import java.io.IOException;

import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

public class Table_Res_Type implements xdr_upcall {

		public static final int AP=0;
		public static final int RM=1;
		public static final int AB=2;
		public static final int ID=3;

		public int pda_enum;

		public Table_Res_Type (xdr_basic xdrs) throws IOException { xdrin(xdrs); }

		public void xdrin(xdr_basic xdrs) throws IOException {
			pda_enum = xdrs.xdrin_enum(); 
		}

		public void xdrout(xdr_basic xdrs) throws IOException {
			xdrs.xdrout_enum(pda_enum); 
		}
}
