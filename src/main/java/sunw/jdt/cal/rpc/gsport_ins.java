/*
 * Carries one mapping as four unsigned words in the order program, version, protocol and port. The
 * four-argument constructor fills a mapping for sending, and the stream constructor reads one.
 */
package sunw.jdt.cal.rpc;

import java.io.IOException;

/** A portmapper mapping: program, version, protocol (TCP 6, UDP 17) and port. */
class gsport_ins implements xdr_upcall {
	long pm_prog;
	long pm_vers;
	long pm_prot;
	long pm_port;

	public gsport_ins() {
	}

	/**
	 * Values are stored unchecked; on output only the low 32 bits of each are written.
	 */
	public gsport_ins(long prog, long vers, long prot, long port) {
		pm_prog = prog;
		pm_vers = vers;
		pm_prot = prot;
		pm_port = port;
	}

	public gsport_ins(xdr_basic xdrs) throws IOException {
		xdrin(xdrs);
	}

	/**
	 * The field order here must match xdrout exactly, because XDR has no field tags.
	 */
	public void xdrin(xdr_basic xdrs) throws IOException {
		pm_prog = xdrs.xdrin_u_int();
		pm_vers = xdrs.xdrin_u_int();
		pm_prot = xdrs.xdrin_u_int();
		pm_port = xdrs.xdrin_u_int();
	}

	public void xdrout(xdr_basic xdrs) throws IOException {
		xdrs.xdrout_u_int(pm_prog);
		xdrs.xdrout_u_int(pm_vers);
		xdrs.xdrout_u_int(pm_prot);
		xdrs.xdrout_u_int(pm_port);
	}
}
