/*
 * Callback interface through which the library reports calendar events, one method per event kind,
 * filtered by the mask the handler returns.
 */
package sunw.jdt.cal.csa;

/**
 * Implemented by the library's caller and given to Calendar.setEventHandler. Calendar calls the
 * method of each event the handler asked for.
 */
public interface CalEventHandler {
    /**
     * The events wanted, a bit mask of CalEventType values.
     */
    int getEventsInterested();
    void calendarLoggedOn(CalEvent evt);
    void calendarDeleted(CalEvent evt);
    void calendarAttrsUpdated(CalEvent evt);
    void entryAdded(CalEvent evt);
    void entryDeleted(CalEvent evt);
    void entryUpdated(CalEvent evt);
}
