package sunw.jdt.cal.rpc;

/** A server program served by <code>rpc_server</code> or <code>rpc_server_dg</code>. */
public interface svc_upcall extends svc_upcall_priv {
}
