/*
 * Maps one version 2 callback's arguments onto a CalEvent, using the reason to choose which arm of
 * the data union to read.
 */
package sunw.jdt.cal.csa;

import sunw.jdt.cal.cmsd5.cmcb_cal_attr_data;
import sunw.jdt.cal.cmsd5.cmcb_delete_entry_data;
import sunw.jdt.cal.cmsd5.cmcb_update_callback_args;
import sunw.jdt.cal.cmsd5.cmcb_update_entry_data;

/**
 * Turns the arguments of a version 2 server callback into a CalEvent.
 */
class CBDataConverter {

    /**
     * The reason's data fills the event: names for a calendar attribute update, the entry id
     * (decimal text) for the entry events, and scope and time for deletes and updates.
     */
    static CalEvent toCalEvent(String host, cmcb_update_callback_args args) {
	// The reason picks the union arm, and only that arm is read below.
	int reason = args.data.reason.value;
	CalEvent evt = new CalEvent(host, 2, reason,
				    args.calendar.val, args.user.val);

	// Reasons not listed here, such as CALENDAR_LOGON and CALENDAR_DELETED, leave the event with
	// only what its constructor set.
	switch (reason) {
	case CalEventType.CALENDAR_ATTRIBUTE_UPDATED:
	    {
		cmcb_cal_attr_data cd = args.data.reason__cdata;
		String[] names = new String[cd.names.length];
		for (int i = 0; i < names.length; i++)
		    names[i] = cd.names[i].val;
		evt.setNames(names);
	    }
	    break;
	case CalEventType.ENTRY_ADDED:
	    // Integer.parseInt throws NumberFormatException if the id text is not a decimal int.
	    evt.setId(Integer.parseInt(args.data.reason__adata.id.val));
	    break;
	case CalEventType.ENTRY_DELETED:
	    {
		cmcb_delete_entry_data dd = args.data.reason__ddata;
		evt.setId(Integer.parseInt(dd.id.val));
		evt.setScope(dd.scope);
		evt.setTime(dd.time);
	    }
	    break;
	case CalEventType.ENTRY_UPDATED:
	    {
		cmcb_update_entry_data ud = args.data.reason__udata;
		// oldid is empty when the update kept the id
		String oldid = ud.oldid.val;
		if (oldid.length() == 0)
		    oldid = ud.newid.val;
		// For example, oldid "" with newid "42" gives id 42 and new id 42, while oldid "17" gives
		// 17 and 42.
		evt.setId(Integer.parseInt(oldid));
		evt.setNewId(Integer.parseInt(ud.newid.val));
		evt.setScope(ud.scope);
		evt.setTime(ud.time);
	    }
	    break;
	}
	return evt;
    }
}
