/*
 * Per-channel receiver flow-control record, built from a FlowControlConfig and stored by
 * TrafficController under accessory, channel and role 1.
 */
package app.filetransfer;

import androidx.annotation.NonNull;

import com.oplus.pantaconnect.datatrans.connsync.FlowControlConfig;

public final class ReceiverState {
    public final long accId;
    public final int channelId;
    public final int transId;
    public final int maxWindowSize;
    public final int strategy;
    /**
     * Bytes counted since the last window message, updated under this object's monitor.
     */
    public volatile long receivedData;
    public boolean enabled = false;
    /**
     * Starts as strategy; auto (0) becomes 1 or 2 on the first report.
     */
    public int currentStrategy;

    public ReceiverState(long accId, int channelId, int transId, @NonNull FlowControlConfig config) {
        this.accId = accId;
        this.channelId = channelId;
        this.transId = transId;
        this.strategy = config.getStrategy();
        this.currentStrategy = this.strategy;
        this.maxWindowSize = config.getMaxWindowSize();
        this.enabled = config.isEnable();
    }
}
