/*
 * Immutable pair of a sequence number and a timestamp; the timestamp is boxed, but the constructor
 * and setter only assign from a primitive long, so getTimestamp never returns null.
 */
package com.heytap.accessory.connectivity.qos.util.socket;

public final class SocketMessage {
    private Long mTimeStamp;
    private int mSeqNum;

    public SocketMessage(int seq, long timestamp) {
        mTimeStamp = 0L;
        mSeqNum = seq;
        mTimeStamp = timestamp;
    }

    public final int getSeqNum() {
        return mSeqNum;
    }

    public final Long getTimestamp() {
        return mTimeStamp;
    }

    public final void setSeqNum(int seqNum) {
        mSeqNum = seqNum;
    }

    public final void setTimestamp(long timestamp) {
        mTimeStamp = timestamp;
    }

    @Override
    public String toString() {
        return "SocketMessage(seq=" + mSeqNum + ", timestamp=" + mTimeStamp + ')';
    }
}
