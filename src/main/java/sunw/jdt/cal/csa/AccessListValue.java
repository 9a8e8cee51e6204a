/*
 * Converts an access-list attribute value between its cms form, a linked chain of user and rights
 * nodes under type code 10, and an array of CsaAccessEntry. The cms constructor walks the chain
 * into the array, the array constructor keeps the given array, and toCmsValue builds a new chain
 * from the array.
 */
package sunw.jdt.cal.csa;

import java.util.Vector;

import sunw.jdt.cal.cmsd5.attr_value_type;
import sunw.jdt.cal.cmsd5.cms_access_entry;
import sunw.jdt.cal.cmsd5.cms_attribute_value;
import sunw.jdt.cal.cmsd5.uint32;
import sunw.jdt.cal.rpc.Buffer;

/**
 * This class contains a certain attribute's value which is of accesslist type.
 */

public class AccessListValue extends AttributeValue {

    CsaAccessEntry mvalue[];

    /**
     * Get CsaAccessEntry value.
     *
     * @return an array of CsaAccessEntry value
     */
    public CsaAccessEntry[] getAccessEntries() {
        return mvalue;
    }

    public AccessListValue(cms_attribute_value cms) throws CalendarException {
        // Any type code other than 10 is refused with error code 4 before the chain is read.
        if (cms.type.value != 10)
            throw new CalendarException(4, "wrong type");
        mtype = ACCESS_LIST;
        Vector v = new Vector();
        cms_access_entry entry;
        CsaAccessEntry item;
        entry = cms.type__access_list_value;
        // Nodes are read by following next, so the array keeps the chain's order.
        while (entry != null) {
            item = new CsaAccessEntry(entry.user.val, entry.rights.data);
            v.addElement(item);
            entry = entry.next;
        }
        // An empty chain leaves mvalue null rather than a zero-length array, so getAccessEntries
        // and print must handle null.
        if (v.size() > 0) {
            mvalue = new CsaAccessEntry[v.size()];
            v.copyInto(mvalue);
        } else mvalue = null;
    }

    public AccessListValue(CsaAccessEntry[] accessEntries) {
        mtype = ACCESS_LIST;
        mvalue = accessEntries;
    }

    /* translation to cms type; the entries are linked in reverse order */

    @Override
    public cms_attribute_value toCmsValue() {
        cms_attribute_value cms = new cms_attribute_value();

        cms.type = new attr_value_type(10);

        if (mvalue == null) {
            cms.type__access_list_value = null;
            return cms;
        }

        cms_access_entry prev = null, entry = null;
        for (int i = 0; i < mvalue.length; i++) {
            entry = new cms_access_entry();
            entry.user = new Buffer(mvalue[i].getUser());
            entry.rights = new uint32(mvalue[i].getRights());
            // Each new node points back to the one built before it, so the last array element
            // heads the chain: entries a, b, c give c, b, a.
            entry.next = prev;
            prev = entry;
        }
        // entry is the last node built, the head; reading the chain back gives the array in
        // reverse order.
        cms.type__access_list_value = entry;
        return cms;
    }

    /**
     * Prints the accesslist attribute value.
     *
     */
    @Override
    public void print() {
        System.out.print("AccessList:");
        if (mvalue == null) {
            System.out.println("null");
            return;
        }
        for (int i = 0; i < mvalue.length; i++) {
            System.out.print("\n" + mvalue[i].getUser() + ":" + mvalue[i].getRights());
        }
        System.out.println("");
    }

    @Override
    public Object clone() {
        return null;
    }
}
