/*
 * Holds a byte array in one of two forms. Mode 1 keeps the caller's array itself, so later changes
 * to it show through. Any other mode copies its first 16 bytes. The two-array constructor joins
 * both arrays in order with mode 0.
 */
package crypto2;

public final class ByteBlock {
    public final byte[] data;
    public final int mode;

    public ByteBlock(byte[] data, int mode) {
        this.mode = mode;
        if (mode != 1) {
            byte[] block = new byte[16];
            this.data = block;
            // Throws if data has fewer than 16 bytes; any bytes past the sixteenth are dropped.
            System.arraycopy(data, 0, block, 0, 16);
            return;
        }
        this.data = data;
    }

    public ByteBlock(byte[] data, byte[] data2) {
        this.mode = 0;
        byte[] combined = new byte[data.length + data2.length];
        this.data = combined;
        System.arraycopy(data, 0, combined, 0, data.length);
        System.arraycopy(data2, 0, this.data, data.length, data2.length);
    }
}
