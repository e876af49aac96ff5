package app.framework;

/**
 * All fields are final, but payload holds the caller's array, so later changes to that array show
 * through.
 */
public final class DataChunk {
    public final String name;
    public final long transferId;
    public final byte[] payload;
    public final boolean isLast;
    public final int type;
    public final int index;
    public final int total;

    public DataChunk(String str, long j, byte[] bArr, boolean z, int i, int i2, int i3) {
        this.name = str;
        this.transferId = j;
        this.payload = bArr;
        this.isLast = z;
        this.type = i;
        this.index = i2;
        this.total = i3;
    }
}
