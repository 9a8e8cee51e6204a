/*
 * Lets the callback client route an event to the calendar whose address and server version it
 * reports.
 */
package sunw.jdt.cal.csa;

/**
 * What ProxyClient registers for callbacks (Calendar implements it).
 */
public interface CsaEventHandler {
    /**
     * The calendar address, "name@host".
     */
    String getCalendar();
    int getServerVersion();
    void handleEvent(CalEvent evt);
}
