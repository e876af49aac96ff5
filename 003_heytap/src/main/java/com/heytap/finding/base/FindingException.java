package com.heytap.finding.base;

/**
 * A checked exception that always carries a FindingError. The constructors without one fill in
 * EUNKOWN.
 */
public class FindingException extends Exception {
    FindingError mFe;

    public FindingException(String msg, FindingError fe) {
        super(msg);
        mFe = fe;
    }

    public FindingException(String msg, Throwable thr, FindingError fe) {
        super(msg, thr);
        mFe = fe;
    }

    /**
     * Delegates to the two-argument constructor with EUNKOWN.
     */
    public FindingException(String msg) {
        this(msg, FindingError.EUNKOWN);
    }

    public FindingException(String msg, Throwable thr) {
        this(msg, thr, FindingError.EUNKOWN);
    }

    public FindingError getFindingError() {
        return mFe;
    }

}
