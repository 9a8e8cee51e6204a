/*
 * Wraps the access bits the server reported and answers owner and editor questions from them. The
 * model flag changes only which edit bits count.
 */
package sunw.jdt.cal.csa;

/**
 * The rights the calling user holds on an open calendar. They are read as CSA bits unless
 * useCSAModel(false) selects the old read 1, write 2, delete 4 bits.
 */
class AccessRights {
    long mrights;
    boolean mcsa = true;

    AccessRights(long rights) {
	mrights = rights;
    }

    void useCSAModel(boolean csa) {
	mcsa = csa;
    }

    boolean isOwner() {
	return (mrights & 0x8000L) != 0L;
    }

    /**
     * The rule of AccessEntry.hasEditAccess: the owner bit, or all of the model's edit bits
     * (0x3fe for CSA, 7 for the old model).
     */
    boolean isEditor() {
	if (isOwner())
	    return true;
	// For example, 0x3fe passes and 0x3fc, which lacks 0x2, does not. Under the old model 7 passes
	// and 6 does not.
	if (mcsa)
	    return (mrights & 0x3feL) == 0x3feL;
	return (mrights & 7L) == 7L;
    }
}
