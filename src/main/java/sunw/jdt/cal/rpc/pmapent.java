/*
 * Implements only the write side. Reading goes through a static factory that returns a fresh
 * entry, so a list decoder can call pmapent.xdrin once per element.
 */
package sunw.jdt.cal.rpc;

import java.io.IOException;

/** One mapping of the portmapper's DUMP list. */
public class pmapent implements xdrout_upcall {
	public long pm_prog;
	public long pm_vers;
	public long pm_prot;
	public long pm_port;

	public pmapent() {
	}

	public pmapent(xdr_basic xdrs) throws IOException {
		pm_prog = xdrs.xdrin_u_int();
		pm_vers = xdrs.xdrin_u_int();
		pm_prot = xdrs.xdrin_u_int();
		pm_port = xdrs.xdrin_u_int();
	}

	/**
	 * Static rather than an instance method, so it does not satisfy xdrin_upcall_priv.
	 */
	public static pmapent xdrin(xdr_basic xdrs) throws IOException {
		return new pmapent(xdrs);
	}

	public void xdrout(xdr_basic xdrs) throws IOException {
		xdrs.xdrout_u_int(pm_prog);
		xdrs.xdrout_u_int(pm_vers);
		xdrs.xdrout_u_int(pm_prot);
		xdrs.xdrout_u_int(pm_port);
	}
}
