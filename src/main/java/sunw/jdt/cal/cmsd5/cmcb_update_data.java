/*
 * Encodes a discriminated union: the reason enum comes first. It alone decides whether one
 * optional data block follows and which of the four reason__ fields holds it.
 */
package sunw.jdt.cal.cmsd5;

import java.io.IOException;

import sunw.jdt.cal.csa.CalEventType;
import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

/**
 * A union on reason.value: 4, 8, 16 and 32 carry the optional data in the matching reason__
 * field; the other reasons carry nothing.
 */
public class cmcb_update_data implements xdr_upcall
{
    public cmcb_reason reason;
    public cmcb_cal_attr_data reason__cdata;
    public cmcb_add_entry_data reason__adata;
    public cmcb_delete_entry_data reason__ddata;
    public cmcb_update_entry_data reason__udata;

    public cmcb_update_data()
    {
    }
    public cmcb_update_data(xdr_basic xdrs) throws IOException
    {
	xdrin(xdrs);
    }

    public void xdrin(xdr_basic xdrs) throws IOException
    {
	reason = new cmcb_reason(xdrs);
	// For ENTRY_DELETED, the stream continues with a presence flag and, when the flag is set, the
	// id, scope and time; the other three reason__ fields are left untouched.
	switch(reason.value) {
	case CalEventType.CALENDAR_ATTRIBUTE_UPDATED:
	    reason__cdata = xdrs.xdrin_pointer() ? new cmcb_cal_attr_data(xdrs) : null;
	    break;
	case CalEventType.ENTRY_ADDED:
	    reason__adata = xdrs.xdrin_pointer() ? new cmcb_add_entry_data(xdrs) : null;
	    break;
	case CalEventType.ENTRY_DELETED:
	    reason__ddata = xdrs.xdrin_pointer() ? new cmcb_delete_entry_data(xdrs) : null;
	    break;
	case CalEventType.ENTRY_UPDATED:
	    reason__udata = xdrs.xdrin_pointer() ? new cmcb_update_entry_data(xdrs) : null;
	    break;
	// Reasons outside the four cases have nothing after the enum, so decoding stops there.
	default:
	}
    }

    public void xdrout(xdr_basic xdrs) throws IOException
    {
	reason.xdrout(xdrs);
	// The case list must stay the same as in xdrin, or the reader would expect data this side
	// never wrote.
	switch(reason.value) {
	case CalEventType.CALENDAR_ATTRIBUTE_UPDATED:
	    xdrs.xdrout_pointer(reason__cdata);
	    break;
	case CalEventType.ENTRY_ADDED:
	    xdrs.xdrout_pointer(reason__adata);
	    break;
	case CalEventType.ENTRY_DELETED:
	    xdrs.xdrout_pointer(reason__ddata);
	    break;
	case CalEventType.ENTRY_UPDATED:
	    xdrs.xdrout_pointer(reason__udata);
	    break;
	default:
	}
    }
}
