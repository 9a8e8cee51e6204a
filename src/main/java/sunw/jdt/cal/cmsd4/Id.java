/*
 * Identifies an appointment by two ints, tick and then key, which is also their order on the wire.
 */
package sunw.jdt.cal.cmsd4;

import java.io.IOException;

import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

public class Id implements xdr_upcall {

	public int	tick;
	public int	key;

	public Id() {}

	/**
	 * key keeps its default of 0.
	 */
	public Id(int arg_tick) { tick = arg_tick; }

	public Id(xdr_basic xdrs) throws IOException { xdrin(xdrs); }

	public void xdrin(xdr_basic xdrs) throws IOException {
		tick = xdrs.xdrin_int();
		key = xdrs.xdrin_int();
	}

	public void xdrout(xdr_basic xdrs) throws IOException {
		xdrs.xdrout_int(tick);
		xdrs.xdrout_int(key);
	}
}
