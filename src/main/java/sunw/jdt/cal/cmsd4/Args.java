/*
 * Represents a tagged union of table-call arguments. The tag selects which one of the seven
 * payload fields is meaningful, and xdrin and xdrout handle the tag first and then only that
 * field. Fields belonging to other tags are left untouched.
 */
package sunw.jdt.cal.cmsd4;

import java.io.IOException;

import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

public class Args implements xdr_upcall {

    public Table_Args_Type	tag;
    public int			tick;
    public Apptid		apptid;
    public Uid			key;
    public Appt		appt; 
    public Range		range;
    public Keyrange		keyrange;
    public Uidopt		uidopt;

      /**
       * tag and apptid are decoded into existing objects, so both must be assigned before calling
       * xdrin; the other variants are allocated here.
       */
      public void xdrin(xdr_basic xdrs) throws IOException {
	tag.xdrin(xdrs);
        // A tag value that matches no case adds nothing after the tag, on read and on write alike.
        switch(tag.pda_enum) {
			case Table_Args_Type.TICK_4:
				tick = xdrs.xdrin_long();
				break;
			case Table_Args_Type.APPTID:
				apptid.xdrin(xdrs);
				break;
			case Table_Args_Type.UID:
				key = xdrs.xdrin_pointer()?new Uid(xdrs):null;
				break;
			case Table_Args_Type.APPT:
				appt = xdrs.xdrin_pointer()?new Appt(xdrs):null;
				break;
			case Table_Args_Type.RANGE:
				// Range and Keyrange are built with no-arg constructors and then filled, unlike
				// Uid, Uidopt and Appt, which decode inside their constructors.
				if(xdrs.xdrin_pointer()) {
					range = new Range();
					range.xdrin(xdrs);
				} else
					range = null;
				break;
			case Table_Args_Type.KEYRANGE:
				if(xdrs.xdrin_pointer()) {
					keyrange = new Keyrange();
					keyrange.xdrin(xdrs);
				} else
					keyrange = null;
				break;
			case Table_Args_Type.UIDOPT:
				uidopt = xdrs.xdrin_pointer()?new Uidopt(xdrs):null;
				break;
		}
	}

      public void xdrout(xdr_basic xdrs) throws IOException {
	  tag.xdrout(xdrs);
	    switch (tag.pda_enum) {
			case Table_Args_Type.TICK_4:
				xdrs.xdrout_long(tick);
				break;
			case Table_Args_Type.APPTID:
				apptid.xdrout(xdrs);
				break;
			case Table_Args_Type.UID:
				xdrs.xdrout_pointer(key);
				break;
			case Table_Args_Type.APPT:
				xdrs.xdrout_pointer(appt);
				break;
			case Table_Args_Type.RANGE:
				xdrs.xdrout_pointer(range);
				break;
			case Table_Args_Type.KEYRANGE:
				xdrs.xdrout_pointer(keyrange);
				break;
			case Table_Args_Type.UIDOPT:
				xdrs.xdrout_pointer(uidopt);
				break;
		}
	}
}
