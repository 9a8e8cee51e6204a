/*
 * Pairs a user address with a rights bit word, plus an id and a description that only package code
 * can set later. The model flag only records how the bits are to be read and changes no result
 * here.
 */
package sunw.jdt.cal.csa;

/**
 * One raw access-list entry: a user ("login" or "login@host") and its rights word. mcsa tells
 * how to read the rights: the CSA bits (the default) or the old read 1, write 2, delete 4 bits.
 */
public class CsaAccessEntry {
    String muser;
    long mrights;
    /**
     * Both stay null until the package-private setters are called.
     */
    String mid = null;
    String mdesc = null;
    boolean mcsa = true;

    public CsaAccessEntry(String user, long rights) {
	muser = user;
	mrights = rights;
    }

    public String getUser() {
	return muser;
    }

    public long getRights() {
	return mrights;
    }

    public String getId() {
	return mid;
    }

    public String getDesc() {
	return mdesc;
    }

    void setId(String id) {
	mid = id;
    }

    void setDesc(String desc) {
	mdesc = desc;
    }

    void useCSAModel(boolean csa) {
	mcsa = csa;
    }

    /**
     * The owner bit 0x8000, in either model.
     */
    public boolean isOwner() {
	// Tests the bit whatever mcsa says, so rights 0x8007 count as an owner and 0x0007 do not.
	return (mrights & 0x8000L) != 0L;
    }
}
