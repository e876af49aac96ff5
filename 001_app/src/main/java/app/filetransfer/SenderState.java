package app.filetransfer;

import com.heytap.accessory.bean.TrafficReport;

/**
 * Send-side flow-control state for one channel and accessory, registered by initSender. The pool
 * counts data sent and not yet released by the receiver's window messages.
 */
public final class SenderState {
    public final long accId;
    public final int channelId;
    public final int transId;
    public final long maxWindowSize;
    public final boolean enabled;
    /**
     * -1 drops every request; 2 once a window request has arrived, from when sent data is counted.
     */
    public int flag;
    public long pool;
    public TrafficReport lastReport;
    /**
     * Monitor a full sender waits on; locked is true while it waits.
     */
    public final Lock lock = new Lock();

    public SenderState(long accId, int channelId, int transId, long maxWindowSize, int tcEnable) {
        this.accId = accId;
        this.channelId = channelId;
        this.transId = transId;
        this.maxWindowSize = maxWindowSize;
        this.enabled = tcEnable == 1;
    }

    public static final class Lock {
        public volatile boolean locked;
    }
}
