// Stand-in for the crypto engine SDK's command buffer helpers (the device's crypto engine is not
// here).
package crypto;

public final class BufferUtil {
    private BufferUtil() {
    }

    /** A tag-length-value entry: the tag and the value's length as 4 bytes each, then the value. */
    public static byte[] pack(int tag, byte[] value) {
        int length = value == null ? 0 : value.length;
        return append(append(ByteUtil.toBytes(tag), ByteUtil.toBytes(length)), value);
    }

    /** first followed by second; a null part counts as empty. */
    public static byte[] append(byte[] first, byte[] second) {
        if (first == null) {
            first = new byte[0];
        }
        if (second == null) {
            return first;
        }
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
