/*
 * The single entry point through which decoded callback events are passed on.
 */
package sunw.jdt.cal.csa;

/**
 * Receives the events the callback listeners decode (ProxyClient implements it).
 */
public interface RpcCBHandler {
    void handleEvent(CalEvent evt);
}
