package app.filetransfer;

/**
 * A receiver's window message to its sender: the data received on a channel of an accessory since the last one.
 * The accessory id travels in timestamp and the channel id in kind, as TrafficController reads them.
 */
public final class WindowMessage {
    public final int kind;
    public final int transId;
    public final long timestamp;
    public final long windowSize;

    public WindowMessage(int channelId, int transId, long accessoryId, long windowSize) {
        this.kind = channelId;
        this.transId = transId;
        this.timestamp = accessoryId;
        this.windowSize = windowSize;
    }
}
