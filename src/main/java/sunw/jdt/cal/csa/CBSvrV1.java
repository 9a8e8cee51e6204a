/*
 * Receives version-1 calendar callback RPCs. For the callback procedure number, dispatch decodes a
 * Table_Res from the request and reads the sender's host from the datagram stream. update_callback
 * then turns an appointment-ID result into a CalEvent and passes it to the shared RpcCBHandler.
 */
package sunw.jdt.cal.csa;

import java.io.IOException;

import sunw.jdt.cal.cmsd4.Table_Res;
import sunw.jdt.cal.cmsd4.Table_Res_Type;
import sunw.jdt.cal.rpc.svc_upcall;
import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_dg;
import sunw.jdt.cal.rpc.xdrout_upcall;
import sunw.jdt.cal.util.Debug;

class CBSvrV1 implements svc_upcall {
    RpcCBHandler	mhandler;

    public CBSvrV1(RpcCBHandler h) {
	mhandler = h;
    }

    public xdrout_upcall dispatch(int procno, xdr_basic xdrs) 
	throws IOException {

	if (Debug.on) {
	    System.out.println("**** CBSvrV1 dispatch: procno = " +
				   procno);
	}
	// Other procedure numbers are ignored without decoding anything, and every path returns null.
	if (procno == CBListener.PROCNUM) {
	    update_callback(new Table_Res(xdrs), 
			    ((xdr_dg)xdrs).getHost());
	    if (Debug.on)
		System.out.println("*** returning from handler, back to dispatch");
	}
	return null;
    }

    void update_callback(Table_Res args, String rhost) 
	throws IOException {
	// Results that are not IDs, or that carry no ID record, produce no event.
	if (args.res.tag.pda_enum == Table_Res_Type.ID) {
	    if (args.res.i != null) {
		// 56 = ENTRY_ADDED | ENTRY_DELETED | ENTRY_UPDATED
		CalEvent evt = new CalEvent(rhost,1,56,
					    null, null);
		evt.setId(args.res.i.appt_id.key);
		mhandler.handleEvent(evt);
	    }
	}	
    }
}
