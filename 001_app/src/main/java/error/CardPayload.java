package error;

/**
 * A byte buffer carrying one payload: the data stands in buffer from offset, for length bytes.
 * capacity is the room the payload was made with (headroom + data + tailroom when wrapped).
 * Callers read the same values under several names (array/data/buffer, length/size/extra ...).
 */
public class CardPayload {
    private byte[] buffer;
    private final int capacity;
    private int offset;
    private int length;

    /** Wraps buffer whole: offset 0, length capacity. */
    public CardPayload(byte[] buffer, int capacity) {
        this.buffer = buffer;
        this.capacity = capacity;
        this.length = capacity;
    }

    /** Done with: the buffer is let go, so a later read fails instead of seeing stale data. */
    public void release() {
        buffer = null;
        length = 0;
    }

    public byte[] array() {
        return buffer;
    }

    public byte[] data() {
        return buffer;
    }

    public byte[] buffer() {
        return buffer;
    }

    public byte[] getData() {
        return buffer;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public byte[] getBytes() {
        return buffer;
    }

    public byte[] getArray() {
        return buffer;
    }

    public byte[] bytes() {
        return buffer;
    }

    public void setArray(byte[] data) {
        setData(data);
    }

    /** Takes data as the new buffer; null keeps the current one. */
    public void setData(byte[] data) {
        if (data != null) {
            buffer = data;
        }
    }

    public void update(byte[] data) {
        setData(data);
    }

    /** Copies length bytes of src, from srcOffset, to this payload's offset; they become its data. */
    public void copyFrom(int srcOffset, int length, byte[] src) throws TransferException {
        if (offset + length > bufferLength()) {
            throw new TransferException("no room for " + length + " bytes");
        }
        System.arraycopy(src, srcOffset, buffer, offset, length);
        this.length = length;
    }

    /** Copies length bytes of src, from srcOffset, to the same place past this payload's offset. */
    public void put(int srcOffset, int length, byte[] src) {
        System.arraycopy(src, srcOffset, buffer, offset + srcOffset, length);
    }

    /** Moves the offset on by count bytes, leaving them free in front of the data. */
    public void skip(int count) {
        offset += count;
    }

    public int offset() {
        return offset;
    }

    public int getOffset() {
        return offset;
    }

    public int getExtra() {
        return offset;
    }

    /** Index of the message type, the first byte of the data. */
    public int getTypeIndex() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int length() {
        return length;
    }

    public int getLength() {
        return length;
    }

    public int size() {
        return length;
    }

    public int getSize() {
        return length;
    }

    public int getDataLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int payloadLength() {
        return capacity;
    }

    /** Bytes the buffer must hold: up to the end of the data. */
    public int payloadSize() {
        return offset + length;
    }

    public int bufferLength() {
        return buffer == null ? 0 : buffer.length;
    }

    /** Room left in the buffer from the data's offset. */
    public int getAvailableLength() {
        return bufferLength() - offset;
    }
}
