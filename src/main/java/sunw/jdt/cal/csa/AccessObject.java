/*
 * Splits a calendar's raw access entries into owner, editor, viewer and other groups, and builds
 * one AccessEntry per login for editors and viewers. getCsaAccessEntries builds a new raw list
 * from edited AccessEntry objects and owner hosts. On data version 4 and up it merges old rights
 * through fixEntry, which removes each matched old entry from viewerV, editorV or othersV, so
 * those vectors shrink as they are used. The rights encoding in the created entries depends on
 * cal.mconn.mdataVersion.
 */
package sunw.jdt.cal.csa;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import sunw.jdt.cal.util.Debug;

class AccessObject {

    final static int _GETID = 0;
    final static int _GETUSER = 1;
    final static int _GETDESC = 2;

    Calendar cal;
    /**
     * Both tables map a login, the user part of an address, to a Vector of that login's entries
     * across hosts.
     */
    Hashtable viewerHash, editorHash;
    Vector ownerV, othersV, viewerV, editorV; // the subsets of access
    String loginuser = null;

    AccessObject(Calendar cal, CsaAccessEntry arr[]) {

        this.cal = cal;
        othersV = new Vector();
        ownerV = new Vector();
        viewerV = new Vector();
        editorV = new Vector();
        viewerHash = new Hashtable();
        editorHash = new Hashtable();
        // A null array leaves every group empty and loginuser null.
        if (arr == null) return;

        try {
            // The owner is found by the user.name property; if it is missing, loginuser stays null
            // and no entry counts as the owner.
            loginuser = System.getProperty("user.name", null);
        } catch (Exception e) {
            if (Debug.on) System.err.println("Calendar: failed to get user.name property");
        }

        for (int i = 0; i < arr.length; i++) {
            String user = arr[i].getUser();
            String login = Util.getUserFromAddr(user);

            // Groups are tested in order: owner, then edit, then view. An entry with edit rights
            // never also lands among the viewers, and an owner-flagged entry of another login is
            // judged by its rights.
            if (loginuser != null && loginuser.equals(login) && arr[i].isOwner()) {
                ownerV.addElement(arr[i]);
            } else if (AccessEntry.hasEditAccess(arr[i])) {
                Vector userV = (Vector) editorHash.get(login);
                if (userV == null) {
                    userV = new Vector();
                    editorHash.put(login, userV);
                }
                userV.addElement(arr[i]);
                editorV.addElement(arr[i]);
            } else if (AccessEntry.hasViewAccess(arr[i])) {
                Vector userV = (Vector) viewerHash.get(login);
                if (userV == null) {
                    userV = new Vector();
                    viewerHash.put(login, userV);
                }
                userV.addElement(arr[i]);
                viewerV.addElement(arr[i]);
            } else {
                othersV.addElement(arr[i]);
            }

        }
    }

    /**
     * Returns the host parts of the owner entries, or null when there are none or any owner entry
     * has no host. For example, u@h1 and u@h2 give {h1, h2}, while u@h1 and u give null.
     */
    synchronized String[] getHostsForOwnerAccess() {
        String hosts[] = null;
        boolean nohost = false;
        if (ownerV.isEmpty()) return null;
        Vector hostV = new Vector();
        Enumeration elems = ownerV.elements();
        while (elems.hasMoreElements()) {
            CsaAccessEntry e = (CsaAccessEntry) (elems.nextElement());
            String host = Util.getHostFromAddr(e.muser);
            if (host == null) {
                nohost = true;
                break;
            } else {
                hostV.addElement(host);
            }
        }
        if ((!nohost) && (!hostV.isEmpty())) {
            hosts = new String[hostV.size()];
            hostV.copyInto(hosts);
        }
        return hosts;
    }

    /**
     * Returns one AccessEntry per login per group, in Hashtable order rather than input order. A
     * login found in both tables yields two entries.
     */
    synchronized AccessEntry[] getAccessEntries() {
        Vector aeV = new Vector();

        if (!viewerHash.isEmpty()) {
            Enumeration elems = viewerHash.elements();
            Vector userV;
            while (elems.hasMoreElements()) {
                userV = (Vector) (elems.nextElement());
                aeV.addElement(new AccessEntry(userV, AccessEntry.VIEW_ACCESS));
            }
        }
        if (!editorHash.isEmpty()) {
            Enumeration elems = editorHash.elements();
            Vector userV;
            while (elems.hasMoreElements()) {
                userV = (Vector) (elems.nextElement());
                aeV.addElement(new AccessEntry(userV, AccessEntry.EDIT_ACCESS));
            }
        }
        if (aeV.isEmpty()) return null;
        AccessEntry[] res = new AccessEntry[aeV.size()];
        aeV.copyInto(res);
        return res;
    }

    // Adds all access entries in e to the vector 'list'
    void addEntries(Vector list, AccessEntry e) {
        CsaAccessEntry entry;
        // Without hosts there is one entry for the bare login. Otherwise there is one entry per
        // host, written as login@host. Entries for which createAccessEntry returns null are
        // dropped.
        if (e.mhosts == null || e.mhosts.length == 0) {
            if ((entry = createAccessEntry(e.mlogin, e)) != null) {
                list.addElement(entry);
            }
        } else {
            for (int i = 0; i < e.mhosts.length; i++) {
                if ((entry = createAccessEntry(e.mlogin + "@" + e.mhosts[i], e)) != null) {
                    list.addElement(entry);
                }
            }
        }
    }

    // Finds and removes the entry 'name' from the old access list,
    // searching viewerV, then editorV, then othersV.
    CsaAccessEntry findEntryFromOldList(String name) {
        // Matching compares muser exactly, and only the first match is removed.
        CsaAccessEntry entry, match = null;
        int size, i;

        if (!viewerV.isEmpty()) {
            size = viewerV.size();
            for (i = 0; i < size; i++) {
                entry = (CsaAccessEntry) (viewerV.elementAt(i));
                if (entry.muser.equals(name)) {
                    viewerV.removeElementAt(i);
                    match = entry;
                    break;
                }
            }
        }
        if (match == null && !editorV.isEmpty()) {
            size = editorV.size();
            for (i = 0; i < size; i++) {
                entry = (CsaAccessEntry) (editorV.elementAt(i));
                if (entry.muser.equals(name)) {
                    editorV.removeElementAt(i);
                    match = entry;
                    break;
                }
            }
        }
        if (match == null && !othersV.isEmpty()) {
            size = othersV.size();
            for (i = 0; i < size; i++) {
                entry = (CsaAccessEntry) (othersV.elementAt(i));
                if (entry.muser.equals(name)) {
                    othersV.removeElementAt(i);
                    match = entry;
                    break;
                }
            }
        }
        return match;
    }

    // keeps the old rights that lie outside the view/edit bits
    void fixEntry(CsaAccessEntry e) {
        CsaAccessEntry olde;
        // -1023 is every bit except 0x3FE. The view and edit bits come from the new entry, and the
        // rest come from the old one. Old 0x8002 with new 1022 gives 0x83FE.
        int mask = -1023;

        if ((olde = findEntryFromOldList(e.muser)) != null) {
            e.mrights |= (mask & olde.mrights);
        }
    }

    // owner entry creator
    CsaAccessEntry createOwnerEntry(String name) {
        CsaAccessEntry entry = null;
        // The 0x8000 bit alone passes hasEditAccess on version 4. Older versions get 7, the full
        // low rights mask.
        if (cal.mconn.mdataVersion >= 4) {
            entry = new CsaAccessEntry(name, 32768L);
        } else {
            entry = new CsaAccessEntry(name, 7L);
        }
        return entry;
    }

    // access entry creator
    CsaAccessEntry createAccessEntry(String name, AccessEntry e) {
        CsaAccessEntry entry = null;
        if (cal.mconn.mdataVersion >= 4) {
            // Version 4 stores the access value itself, 2 or 1022, along with id and description.
            // Older versions map view to 1 and edit to 7. Any other value returns null.
            entry = new CsaAccessEntry(name, e.maccess);
            entry.mdesc = e.mdesc;
            entry.mid = e.mid;
        } else {
            if (e.maccess == AccessEntry.VIEW_ACCESS) {
                entry = new CsaAccessEntry(name, 1L);
            } else if (e.maccess == AccessEntry.EDIT_ACCESS) {
                entry = new CsaAccessEntry(name, 7L);
            }
        }
        return entry;
    }

    synchronized CsaAccessEntry[] getCsaAccessEntries(AccessEntry entries[], String hosts[]) {
        Vector newlist = new Vector();
        CsaAccessEntry e[], entry;
        int i, size;

        // Owner entries are made from loginuser for each given host. Without hosts, one bare-login
        // owner entry is made from the first existing owner entry. If there is neither, no owner
        // entry is made.
        if (hosts != null && hosts.length > 0 && loginuser != null) {
            for (i = 0; i < hosts.length; i++) {
                entry = createOwnerEntry(loginuser + "@" + hosts[i]);
                newlist.addElement(entry);
            }
        } else if (!ownerV.isEmpty()) {
            String user = ((CsaAccessEntry) ownerV.elementAt(0)).muser;
            user = Util.getUserFromAddr(user);
            entry = createOwnerEntry(user);
            newlist.addElement(entry);
        }

        if (entries != null) {
            for (i = 0; i < entries.length; i++)
                addEntries(newlist, entries[i]);
        }

        // from data version 4 on, old rights and untouched entries are kept
        if (newlist.isEmpty()) {
            // When nothing new was built, the result is just the entries that were neither owner,
            // editor nor viewer.
            newlist = othersV;
        } else if (cal.mconn.mdataVersion >= 4) {
            size = newlist.size();
            for (i = 0; i < size; i++) {
                entry = (CsaAccessEntry) newlist.elementAt(i);
                // fixEntry runs first and removes matched entries from othersV, so the append
                // below adds only old entries that no new entry replaced.
                fixEntry(entry);
            }

            // The entries not seen by the user are appended here
            if (!othersV.isEmpty()) {
                size = othersV.size();
                for (i = 0; i < size; i++)
                    newlist.addElement(othersV.elementAt(i));
            }
        }

        // An empty result is returned as null, not as an empty array.
        if (newlist.isEmpty()) return null;

        e = new CsaAccessEntry[newlist.size()];
        newlist.copyInto(e);
        return e;
    }

}
