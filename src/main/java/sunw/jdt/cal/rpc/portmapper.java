/*
 * Client for portmapper program 100000, version 2, at port 111, over TCP or UDP. Each operation
 * packs a gsport_ins with program, version, IP protocol number and port, sends it with
 * conn.clnt_call under its procedure number, and returns the decoded result. The reliable flag
 * picks protocol 6 when true and 17 otherwise. The no-argument constructor talks UDP to localhost
 * and also tries to start a local PMapSvc.
 */
package sunw.jdt.cal.rpc;

import java.io.IOException;

public class portmapper extends clnt_service {

	static final int PMAPPORT = 111;

	// we assume that (PROG, VERS) uniquely specifies a service
	// that is, PROTO is a function of PROG and VERS
	static final int PROC_NULL        =  0;
	static final int PROC_SETPORT     =  1;
	static final int PROC_UNSETPORT   =  2;
	static final int PROC_GETPORT     =  3;
	static final int PROC_DUMP        =  4;

	static final int PMAP_IPPROTO_TCP = 6;
	static final int PMAP_IPPROTO_UDP = 17;

	static final boolean trace = false;
	static final int PMAP_PROG = 100000;
	static final int PMAP_VERS = 2;


// there are currently substantial limitations:
//  to set, you do this:
//    create an instance of this class
//    open a corresponding xdr connection
//    send the set command

// constructors
	public portmapper() throws IOException {
		// this(...) must come first, so the client connection exists before the local server start
		// is attempted.
		this("localhost", false); // true == use TCP, false == use UDP
		try {
			// Any exception is swallowed, so the constructor succeeds even when no local service
			// can be created.
			new sunw.jdt.cal.rpc.PMapSvc();
		} catch (Exception e) { /* nothing to do, we couldn't start a server */}
	}

	public portmapper(String server, boolean tcp) throws IOException {
	// create xdrs (strategy) to contact portmapper on server
	// and create connection from that to remote portmapper
		rpc_client conn_arg;
		if(tcp) {
			conn_arg = new rpc_client_vc(server, PMAPPORT,
										PMAP_PROG, PMAP_VERS,
										0);
		} else {
			conn_arg = new rpc_client_dg(server, PMAPPORT,
										PMAP_PROG, PMAP_VERS,
										0, null);
		}

		conninit(conn_arg, true);
	}

// misc. ops

	public boolean setport(long prog, long vers,
						   boolean reliable, long port) throws IOException {
		// For example, reliable = true gives 6 and false gives 17.
		int proto = reliable ? PMAP_IPPROTO_TCP : PMAP_IPPROTO_UDP;
		gsport_ins xdr_in = new gsport_ins(prog, vers, proto, port);
		setport_outs xdr_out = new setport_outs();
		conn.clnt_call(PROC_SETPORT, xdr_in, xdr_out);
		return xdr_out.val;
	}

	public boolean unsetport(long prog, long vers,
						   boolean reliable) throws IOException {
		// ignores value of port
		int proto = reliable ? PMAP_IPPROTO_TCP : PMAP_IPPROTO_UDP;
		// Port 0 is sent because the shown handler matches on program, version and protocol only.
		gsport_ins xdr_in = new gsport_ins(prog, vers, proto, 0);
		setport_outs xdr_out = new setport_outs();
		conn.clnt_call(PROC_UNSETPORT, xdr_in, xdr_out);
		return xdr_out.val;
	}

// OK, so we told the remote portmapper to register the service;
// how about if we want to get in contact with it?

	public int getport(long prog, long vers,
						   boolean reliable) throws IOException {
		// ignores value of port
		int proto = reliable ? PMAP_IPPROTO_TCP : PMAP_IPPROTO_UDP;
		gsport_ins xdr_in = new gsport_ins(prog, vers, proto, 0);
		getport_outs xdr_out = new getport_outs();
		conn.clnt_call(PROC_GETPORT, xdr_in, xdr_out);
		// A port of 0 means not registered. It is turned into ProgNotRegException, so callers
		// never receive 0.
		if(xdr_out.val == 0) {
			throw new ProgNotRegException("program "+
							prog+"."+vers+" not registered");
		}
		// The port is narrowed to int for the caller.
		return (int)xdr_out.val;
	}

	public pmapent[] dump() throws IOException {
		dump_ins xdr_in = new dump_ins();
		dump_outs xdr_out = new dump_outs();
		// dump_outs decodes the reply chain into pmlist.
		conn.clnt_call(PROC_DUMP, xdr_in, xdr_out);
		return xdr_out.pmlist;
	}

}
