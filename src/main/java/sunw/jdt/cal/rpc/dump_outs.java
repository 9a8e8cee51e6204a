/*
 * Decodes a portmapper dump reply: a chain of entries, each preceded by a boolean "more" flag,
 * ending at a false flag. The entries are stored in pmlist, sized exactly to the count.
 */
package sunw.jdt.cal.rpc;

import java.io.IOException;

class dump_outs implements xdrin_upcall {

	pmapent[] pmlist;

	public void xdrin(xdr_basic xdrs) throws IOException {
		System.out.println(getClass().getName()+".xdrin: reading...");

		boolean more = xdrs.xdrin_bool();   // read in a more value
		System.out.print(getClass().getName()+".xdrin: first more is ");
		System.out.println(more);
		pmapent[] tmplist;
		tmplist = new pmapent[1000]; // just allocate a lot
		int ii = 0;
		while (more) {
			// Doubles the capacity when full; for example, the 1001st entry grows the array from
			// 1000 to 2000.
			if (ii == tmplist.length) {
				pmapent[] biglist = new pmapent[tmplist.length * 2];
				System.arraycopy(tmplist, 0, biglist, 0, ii);
				tmplist = biglist;
			}
			tmplist[ii] = pmapent.xdrin(xdrs);
			more = xdrs.xdrin_bool();
			ii++;
		}
		int index = ii;

		// Trims to the real count. A first flag of false gives an empty array.
		pmlist = new pmapent[index];
		System.arraycopy(tmplist, 0, pmlist, 0, index);
		System.out.println(getClass().getName()+".xdrin: got "+index+" nodes");
	}
}
