/*
 * Decodes a table call result as an access status followed by a result list, both built from the
 * stream. The default constructor leaves both null, so they must be set before xdrout.
 */
package sunw.jdt.cal.cmsd4;

import java.io.IOException;

import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_upcall;

public class Table_Res implements xdr_upcall {

	public Access_Status	status;
	public Table_Res_List	res;

	public Table_Res() {}

	public Table_Res(xdr_basic xdrs) throws IOException { xdrin(xdrs); }

	public void xdrin(xdr_basic xdrs) throws IOException {
		status = new Access_Status(xdrs);
		res = new Table_Res_List(xdrs);
	}

	public void xdrout(xdr_basic xdrs) throws IOException {
		status.xdrout(xdrs);
		res.xdrout(xdrs);
	}
}
