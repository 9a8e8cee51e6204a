/*
 * Packs the arguments for changing one appointment. The two optional parts are each sent as a
 * presence flag and then their data, followed by an Options value that is always present.
 */
package sunw.jdt.cal.cmsd4;

import java.io.IOException;

import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

/**
 * The appointment to change (oid), its replacement and the scope of the change.
 */
public class Apptid implements xdr_upcall {

	public Id	oid;
	public Appt	new_appt;
	public Options	option;

	public Apptid() {}

	public Apptid(xdr_basic xdrs) throws IOException { xdrin(xdrs); }

	public void xdrin(xdr_basic xdrs) throws IOException {
		// Either pointer comes back null when its flag is false; option is always read.
		oid = xdrs.xdrin_pointer()?new Id(xdrs):null;
		new_appt = xdrs.xdrin_pointer()?new Appt(xdrs):null;
		option = new Options(xdrs);
	}

	public void xdrout(xdr_basic xdrs) throws IOException {
		xdrs.xdrout_pointer(oid);
		xdrs.xdrout_pointer(new_appt);
		option.xdrout(xdrs);
	}
}
