/*
 * Discriminator for Args: the int picks which payload follows it on the XDR stream. Its only
 * constructor takes the initial code, so Args needs an instance built before it can decode.
 */
package sunw.jdt.cal.cmsd4;

import java.io.IOException;

import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

public class Table_Args_Type implements xdr_upcall {

		public static final int TICK_4=0;
		public static final int APPTID=1;
		public static final int UID=2;
		public static final int APPT=3;
		public static final int RANGE=4;
		public static final int KEYRANGE=5;
		public static final int UIDOPT=6;

		public int pda_enum;

		public Table_Args_Type(int arg_enum) { pda_enum = arg_enum; }

		public void xdrin(xdr_basic xdrs) throws IOException {
			pda_enum = xdrs.xdrin_enum(); 
		}

		public void xdrout(xdr_basic xdrs) throws IOException {
			xdrs.xdrout_enum(pda_enum); 
		}
}
