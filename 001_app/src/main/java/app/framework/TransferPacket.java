/*
 * Describes one packet of a transfer. Its channel id and transfer id are fixed at construction,
 * while name, flags, header, length, offset, sequence, timestamp and type stay mutable. Each
 * constructor sets a different subset of fields, and the fields it skips keep the Java defaults of
 * zero or null.
 */
package app.framework;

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

    public TransferPacket(int channelId, long transferId, int sequence) {
        this.transferId = transferId;
        this.channelId = channelId;
        this.sequence = sequence;
    }

    public TransferPacket(long transferId, int channelId) {
        this.transferId = transferId;
        this.channelId = channelId;
    }

    public TransferPacket(int type, int flags, int channelId, long transferId, int sequence) {
        this.transferId = transferId;
        this.type = type;
        this.flags = flags;
        this.channelId = channelId;
        this.sequence = sequence;
    }
}
