/*
 * Mutable holder that pairs a data message and a session id with an integer account match level,
 * read through getters and changed through setters.
 */
package com.oplus.peldato.account.entity;

public class AccountPayload {
    private String mDataMsg;
    private String mSessionId;
    private int mAccountMatchLevel;

    /**
     * The match level stays at the int default 0 here; use the three-argument constructor or
     * setAccountMatchLevel to set it.
     */
    public AccountPayload(String dataMsg, String sessionId) {
        mDataMsg = dataMsg;
        mSessionId = sessionId;
    }

    public AccountPayload(String dataMsg, String sessionId, int accountMatchLevel) {
        mDataMsg = dataMsg;
        mSessionId = sessionId;
        mAccountMatchLevel = accountMatchLevel;
    }

    public int getAccountMatchLevel() {
        return mAccountMatchLevel;
    }

    public String getDataMsg() {
        return mDataMsg;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setAccountMatchLevel(int accountMatchLevel) {
        mAccountMatchLevel = accountMatchLevel;
    }

    public void setDataMsg(String dataMsg) {
        mDataMsg = dataMsg;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    @Override
    public String toString() {
        // A null string field is printed as null inside quotes, e.g. mDataMsg='null'.
        return "AccountPayload{" + "mDataMsg='" + mDataMsg + '\'' +
                ", mSessionId='" + mSessionId + '\'' +
                ", mAccountMatchLevel=" + mAccountMatchLevel +
                '}';
    }
}
