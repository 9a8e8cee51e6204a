/*
 * Answers portmapper calls against the registry vector kept by the shared PMapSvc. dispatch
 * decodes a gsport_ins argument from the stream for SETPORT, UNSETPORT and GETPORT, then runs the
 * matching method. Each method scans the registry for the first entry with the same program,
 * version and protocol. A null result, as for DUMP or an unknown procedure, means no result body
 * is written after the reply header.
 */
package sunw.jdt.cal.rpc;

import java.io.IOException;
import java.util.Enumeration;

class PMapSvcHandler implements svc_upcall {
	PMapSvc msvc;

	public PMapSvcHandler(PMapSvc msvc) {
		this.msvc = msvc;
	}

	public xdrout_upcall dispatch(int proc, xdr_basic xdrs) throws IOException {
		switch (proc) {
			case portmapper.PROC_SETPORT : // set
				return setport(new gsport_ins(xdrs));
			case portmapper.PROC_UNSETPORT : // unset
				return unsetport(new gsport_ins(xdrs));
			case portmapper.PROC_GETPORT : // getport
				return getport(new gsport_ins(xdrs));
			case portmapper.PROC_DUMP : // dump is not supported
				break;
  		}
  		return null;
	}

	public setport_outs setport(gsport_ins rec) throws IOException {
		// this is where you add the record to your list; a (prog, vers, prot) that has a port is refused
		boolean free = getport(rec).val == 0;
		if (free)
			msvc.registry.addElement(rec);


		// register it //
		setport_outs res = new setport_outs();
		res.val = free;
		return res;
	}

	public setport_outs unsetport(gsport_ins rec) throws IOException {
		if(msvc.registry.size() > 0) {
			Enumeration e = msvc.registry.elements();
			while (e.hasMoreElements() ) {
				gsport_ins preg = (gsport_ins) e.nextElement();
				// The port in the request is not compared, so unset works whatever port the caller
				// sends.
				if(
					(rec.pm_prog == preg.pm_prog)&&
					(rec.pm_vers == preg.pm_vers)&&
					(rec.pm_prot == preg.pm_prot)
				  ) {
			    	msvc.registry.removeElement(preg);
			    	// The break right after removeElement means the enumeration is not advanced
			    	// over the changed vector, and only the first match is removed.
			    	break;
			  	}
			}
		}

		// unregister it

		setport_outs res = new setport_outs();
		// The reply is true even when no entry matched.
		res.val = true;
		return res;
	}

	public getport_outs getport(gsport_ins rec) throws IOException {

		getport_outs res = new getport_outs();
		res.val = 0;

		// check if the requested service is registered //
		if(msvc.registry.size() > 0) {

			Enumeration e = msvc.registry.elements();

			while (e.hasMoreElements() ) {

				gsport_ins preg = (gsport_ins) e.nextElement();
				// The match is on program, version and protocol only. The first match wins, and
				// its port becomes the answer.
				if( (rec.pm_prog == preg.pm_prog)&&(rec.pm_vers == preg.pm_vers)&&(rec.pm_prot == preg.pm_prot) ) {
			    	res.val = preg.pm_port ;
			    	break;
			  	}
			}
		}

		// send this to the caller; 0 if not registered //
		return  res;
	}
}
