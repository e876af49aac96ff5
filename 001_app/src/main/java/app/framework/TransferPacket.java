package app.framework;

/**
 * Only channelId and transferId are final. The other fields stay zero or null until set.
 */
public final class TransferPacket {
    public final int channelId;
    public String name;
    public int flags;
    public FrameworkServiceDescription header;
    public int length;
    public int offset;
    public int sequence;
    public long timestamp;
    public final long transferId;
    public int type;

    public TransferPacket(int i, long j, int i2) {
        this.transferId = j;
        this.channelId = i;
        this.sequence = i2;
    }

    /**
     * With this constructor, sequence stays 0.
     */
    public TransferPacket(long j, int i) {
        this.transferId = j;
        this.channelId = i;
    }

    public TransferPacket(int i, int i2, int i3, long j, int i4) {
        this.transferId = j;
        this.type = i;
        this.flags = i2;
        this.channelId = i3;
        this.sequence = i4;
    }
}
