/*
 * The constructor itself starts a datagram server thread on the fixed portmapper port, so building
 * one instance is enough to serve. The daemon flag keeps that thread from holding the JVM open.
 */
package sunw.jdt.cal.rpc;

import java.io.IOException;
import java.util.Vector;

/**
 * The in-process portmapper: its registry is served on UDP port 111 by a daemon thread. The
 * constructor throws when the port is taken, that is when another portmapper runs.
 */
class PMapSvc {
	/**
	 * The handler gets this instance, which gives it access to this registry.
	 */
	Vector registry = new Vector();

	PMapSvc() throws IOException {
		rpc_server_dg server = new rpc_server_dg(portmapper.PMAP_PROG, portmapper.PMAP_VERS,
			new PMapSvcHandler(this), portmapper.PMAPPORT);
		server.setDaemon(true);
		server.start();
	}
}
