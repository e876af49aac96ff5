/*
 * Carries one piece of a named transfer: transfer id, payload, type, index, total count and a
 * last-piece flag, all final. The payload array is stored without copying.
 */
package app.framework;

public final class DataChunk {
    public final String name;
    public final long transferId;
    public final byte[] payload;
    public final boolean isLast;
    public final int type;
    public final int index;
    public final int total;

    public DataChunk(String name, long transferId, byte[] payload, boolean isLast, int type, int index, int total) {
        this.name = name;
        this.transferId = transferId;
        this.payload = payload;
        this.isLast = isLast;
        this.type = type;
        this.index = index;
        this.total = total;
    }
}
