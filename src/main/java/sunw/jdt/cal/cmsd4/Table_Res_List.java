/*
 * Decodes and encodes one tagged table result holding an appointment, a reminder or an id, chosen
 * by a Table_Res_Type that is read first.
 */
package sunw.jdt.cal.cmsd4;

import java.io.IOException;

import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

public class Table_Res_List implements xdr_upcall {

    public Table_Res_Type  tag;
    public Appt	    a;
    public V4Reminder	    r;
    public Uid		    i;

    public Table_Res_List() {}

    public Table_Res_List(xdr_basic xdrs) throws IOException { xdrin(xdrs); }

	public void xdrin(xdr_basic xdrs) throws IOException {
		tag = new Table_Res_Type(xdrs);
		// AB has no case, so for that tag, or any unknown value, only the tag crosses the wire and
		// a, r and i stay as they were.
		switch (tag.pda_enum) {
			case Table_Res_Type.AP:
				a = xdrs.xdrin_pointer()?new Appt(xdrs):null;
				break;
			case Table_Res_Type.RM:
				r = xdrs.xdrin_pointer()?new V4Reminder(xdrs):null;
				break;
			case Table_Res_Type.ID:
				i = xdrs.xdrin_pointer()?new Uid(xdrs):null;
				break;
		}
	}

	/**
	 * tag must be set, by xdrin or by the caller, before xdrout; the no-arg constructor leaves it
	 * null.
	 */
	public void xdrout(xdr_basic xdrs) throws IOException {
		tag.xdrout(xdrs);
		switch (tag.pda_enum) {
			case Table_Res_Type.AP:
				xdrs.xdrout_pointer(a);
				break;
			case Table_Res_Type.RM:
				xdrs.xdrout_pointer(r);
				break;
			case Table_Res_Type.ID:
				xdrs.xdrout_pointer(i);
				break;
		}
	}
}
