package protocol.message;

import error.CardPayload;

/**
 * One protocol frame over a payload buffer. The frame starts at the payload's offset and runs for
 * its length: first headerLength header bytes, then the data. Headers are put in front of the data
 * (reserveHeader), into the headroom the buffer keeps before it. Positions given to putByte,
 * putBytes and setHeaderByte count from the frame start.
 */
public class Frame {
    /** Room kept in front of the data for the headers that layers put there. */
    public static final int HEADROOM = 16;
    /** Room kept past the data, the encryption block. */
    public static final int TAILROOM = 24;

    private CardPayload payload;
    public long accessoryId;
    public long channelId;
    /** The 10-bit tag the transport header carries; -1 when none was given. */
    private long tag = -1L;
    private int seqNo;
    private long counter;
    public int type;
    public int priority;

    public int messageType;
    public int channelType;
    public int transactionId;
    public int headerLength;
    public boolean ackRequired;
    public boolean lastFragment;
    public boolean compress;
    private boolean encrypt;
    private int encryptMode;
    private int compressType;

    /** Fields taken by create(MessageHeader) (data...) and fromHeader (buffer...). */
    public static final class MessageHeader {
        public long accessoryId;
        public long channelId;
        public byte[] data;
        public int dataOffset;
        public int dataLength;
        public int headerLength;
        public int priority;
        public long id;
        public long counter;
        public byte[] buffer;
        public int offset;
        public int length;
        public int frameOffset;
        public int type;
    }

    public Frame(CardPayload payload) {
        this.payload = payload;
    }

    /** A copy with its own buffer and the same fields. */
    public Frame(Frame other) {
        byte[] src = other.payload.array();
        CardPayload copy = new CardPayload(src == null ? null : src.clone(), other.payload.payloadLength());
        copy.setOffset(other.payload.offset());
        copy.setLength(other.payload.length());
        this.payload = copy;
        this.accessoryId = other.accessoryId;
        this.channelId = other.channelId;
        this.tag = other.tag;
        this.seqNo = other.seqNo;
        this.counter = other.counter;
        this.type = other.type;
        this.priority = other.priority;
        this.messageType = other.messageType;
        this.channelType = other.channelType;
        this.transactionId = other.transactionId;
        this.headerLength = other.headerLength;
        this.ackRequired = other.ackRequired;
        this.lastFragment = other.lastFragment;
        this.compress = other.compress;
        this.encrypt = other.encrypt;
        this.encryptMode = other.encryptMode;
        this.compressType = other.compressType;
    }

    private static CardPayload allocate(int size, boolean tailroom) {
        int capacity = HEADROOM + size + (tailroom ? TAILROOM : 0);
        CardPayload p = new CardPayload(new byte[capacity], capacity);
        p.setOffset(HEADROOM);
        p.setLength(size);
        return p;
    }

    /** An empty frame of size data bytes for the accessory, with the transport tag given. */
    public static Frame create(int size, long accessoryId, long tag) {
        Frame frame = new Frame(allocate(size, true));
        frame.accessoryId = accessoryId;
        frame.tag = tag;
        return frame;
    }

    /** Wraps header.data: the data stands at dataOffset for dataLength bytes. */
    public static Frame create(MessageHeader header) {
        CardPayload p = new CardPayload(header.data, header.data.length);
        p.setOffset(header.dataOffset);
        p.setLength(header.dataLength);
        Frame frame = new Frame(p);
        frame.accessoryId = header.accessoryId;
        frame.channelId = header.channelId;
        frame.priority = header.priority;
        return frame;
    }

    /** Wraps header.buffer: the frame stands at offset for length bytes. */
    public static Frame fromHeader(MessageHeader header) {
        CardPayload p = new CardPayload(header.buffer, header.buffer.length);
        p.setOffset(header.offset);
        p.setLength(header.length);
        Frame frame = new Frame(p);
        frame.accessoryId = header.id;
        frame.counter = header.counter;
        frame.type = header.type;
        return frame;
    }

    /** A frame carrying raw bytes, with no protocol tag; flagged adds the encryption tailroom. */
    public static Frame createOrigin(int size, boolean flagged) {
        return new Frame(allocate(size, flagged));
    }

    public static Frame createFlagged(int size, boolean flagged) {
        return new Frame(allocate(size, flagged));
    }

    /** A received frame over payload, for the accessory, with its tag and sequence number. */
    public static Frame buildFrame(long accessoryId, long tag, CardPayload payload, int seqNo) {
        Frame frame = new Frame(payload);
        frame.accessoryId = accessoryId;
        frame.tag = tag;
        frame.seqNo = seqNo;
        return frame;
    }

    public CardPayload getPayload() {
        return payload;
    }

    /** Copies length bytes of src, from srcOffset, to position pos of the frame. */
    public void putBytes(int srcOffset, int pos, int length, byte[] src) {
        System.arraycopy(src, srcOffset, payload.array(), payload.offset() + pos, length);
    }

    public void setPayload(int srcOffset, int pos, int length, byte[] src) {
        putBytes(srcOffset, pos, length, src);
    }

    public void putByte(byte value, int pos) {
        payload.array()[payload.offset() + pos] = value;
    }

    public void setHeaderByte(byte value, int pos) {
        putByte(value, pos);
    }

    /** Frame bytes, header and data. */
    public int capacity() {
        return payload.length();
    }

    /** Puts size header bytes in front of the frame; false when the headroom is too small. */
    public boolean reserveHeader(int size) {
        int start = payload.offset() - size;
        if (start < 0) {
            return false;
        }
        payload.setOffset(start);
        payload.setLength(payload.length() + size);
        headerLength += size;
        return true;
    }

    public boolean checkHeaderSpace(int size) {
        return reserveHeader(size);
    }

    /** Frame start in the buffer. */
    public int offset() {
        return payload.offset();
    }

    public int getDataOffset() {
        return payload.offset() + headerLength;
    }

    public int getPayloadOffset() {
        return getDataOffset();
    }

    public int getDataLength() {
        return payload.length() - headerLength;
    }

    /** The payload's length: the bytes a link writes from offset(), or a decoded frame's data. */
    public int getPayloadLength() {
        return payload.length();
    }

    public int getLength() {
        return getDataLength();
    }

    /** The transport header's extended length, the data length. */
    public long getExtendedLength() {
        return getDataLength();
    }

    public void adjustDataLength(int delta) {
        payload.setLength(payload.length() + delta);
    }

    /** The whole buffer, with its head and tail room. */
    public int getTotalLength() {
        return payload.bufferLength();
    }

    public long getTag() {
        return tag;
    }

    public int getSeqNo() {
        return seqNo;
    }

    /** Length of the field a FrameReader reads from this frame: its data. */
    public int getFieldTag() {
        return getDataLength();
    }

    public long counter() {
        return counter;
    }

    public int getMessageType() {
        return messageType;
    }

    /** The ack type travels in the channel type bits. */
    public int getAckType() {
        return channelType;
    }

    public int getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(int transactionId) {
        this.transactionId = transactionId;
    }

    public boolean isCompress() {
        return compress;
    }

    public int getCompressType() {
        return compressType;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public void setEncryptMode(int encryptMode) {
        this.encryptMode = encryptMode;
    }

    @Override
    public String toString() {
        return "Frame{acc=" + accessoryId + ", tag=" + tag + ", type=" + messageType + ", tid=" + transactionId
                + ", offset=" + offset() + ", header=" + headerLength + ", data=" + getDataLength() + "}";
    }
}
