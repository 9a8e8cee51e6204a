/*
 * Receives version-2 calendar callback RPCs and forwards them to an RpcCBHandler. For the callback
 * procedure number, dispatch decodes cmcb_update_callback_args and the sender's host.
 * CMCB_UPDATE_CALLBACK then optionally logs the payload and gives the handler the CalEvent that
 * CBDataConverter.toCalEvent builds from both.
 */
package sunw.jdt.cal.csa;

import java.io.IOException;

import sunw.jdt.cal.cmsd5.cmcb_add_entry_data;
import sunw.jdt.cal.cmsd5.cmcb_cal_attr_data;
import sunw.jdt.cal.cmsd5.cmcb_delete_entry_data;
import sunw.jdt.cal.cmsd5.cmcb_update_callback_args;
import sunw.jdt.cal.cmsd5.cmcb_update_entry_data;
import sunw.jdt.cal.rpc.svc_upcall;
import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_dg;
import sunw.jdt.cal.rpc.xdrout_upcall;
import sunw.jdt.cal.util.Debug;

class CBSvrV2 implements svc_upcall {
    RpcCBHandler	mhandler;

    public CBSvrV2(RpcCBHandler h) {
	mhandler = h;
    }
    public xdrout_upcall dispatch(int procno, xdr_basic xdrs) 
	throws IOException {

	if (Debug.on) {
	    System.out.println("**** dispatch: procno = " + procno);
	}
	if (procno == CBListener.PROCNUM) {
	    // The arguments are decoded first, then the stream is cast to xdr_dg to read the remote
	    // host, so this path expects a datagram stream.
	    CMCB_UPDATE_CALLBACK(new cmcb_update_callback_args(xdrs), 
				 ((xdr_dg)xdrs).getHost());
	    if (Debug.on)
		System.out.println("*** returning from handler, back to dispatch");
	   
	}
	return null;
    }

    void CMCB_UPDATE_CALLBACK(cmcb_update_callback_args args, String rhost) 
	throws IOException {

	if (Debug.on) {
	    System.out.println("***** in CMCB_UPDATE_CALLBACK");
	    System.out.println("calendar = " + args.calendar);
	    System.out.println("user = " + args.user);
	    System.out.println("reason = " + args.data.reason.value);
	    // Each reason keeps its data in a different member of args.data, so only the member that
	    // matches the reason value is read; reasons without a case print nothing more.
	    switch (args.data.reason.value) {
	    case CalEventType.CALENDAR_ATTRIBUTE_UPDATED:
		{
		    cmcb_cal_attr_data cd = args.data.reason__cdata;
		    System.out.println("number of attrs updated = " + 
				       cd.names.length);
		    for (int i = 0; i < cd.names.length; i++) {
			System.out.println("name #" + (i+1) + " = " +
					   cd.names[i].val);
		    }
		}
		break;
	    case CalEventType.ENTRY_ADDED:
		{
		    cmcb_add_entry_data ad = args.data.reason__adata;
		    System.out.println("id = " + ad.id);
		}
	    break;
	    case CalEventType.ENTRY_DELETED:
		{
		    cmcb_delete_entry_data dd = args.data.reason__ddata;
		    System.out.println("id = " + dd.id);
		    System.out.println("scope = " + dd.scope);
		    System.out.println("time = " + dd.time);
		}
	    break;
	    case CalEventType.ENTRY_UPDATED:
		{
		    cmcb_update_entry_data ud = args.data.reason__udata;
		    System.out.println("new id = " + ud.newid);
		    System.out.println("old id = " + ud.oldid);
		    System.out.println("scope = " + ud.scope);
		    System.out.println("time = " + ud.time);
		}
	    break;
	    }
	}

	// This runs whether or not debug output is on, so every decoded callback reaches the handler.
	mhandler.handleEvent(CBDataConverter.toCalEvent(rhost, args));
    }
}
