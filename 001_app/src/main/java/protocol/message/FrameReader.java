package protocol.message;

import error.CardPayload;
import slp.frame.Charsets;

/**
 * Reads in sequence from a payload, the counterpart of PacketWriter: numbers most significant
 * byte first, text as UTF-8. position is the next index in the buffer and only moves forward; a
 * read past the end throws MessageParseException naming the field and moves nothing.
 */
public final class FrameReader {
  private final byte[] buffer;
  private final int limit;
  private final long tag;
  public int position;

  /** Reads a frame from its start, header first. */
  public FrameReader(Frame frame) {
    this(frame.offset(), -1L, frame.getPayload());
  }

  private FrameReader(int start, long tag, CardPayload payload) {
    this.buffer = payload.array();
    this.limit = payload.offset() + payload.length();
    this.tag = tag;
    this.position = start;
  }

  /** Reads payload from index start of its buffer; tag is the message type it belongs to. */
  public static FrameReader create(int start, long tag, CardPayload payload) {
    return new FrameReader(start, tag, payload);
  }

  private void require(int count, String field) throws MessageParseException {
    if (count < 0 || buffer == null || position + count > limit) {
      throw new MessageParseException(field);
    }
  }

  public byte readByte(String field) throws MessageParseException {
    require(1, field);
    return buffer[position++];
  }

  /** Skips a one-byte field, such as the message type already read. */
  public void skipField(String field) throws MessageParseException {
    readByte(field);
  }

  /** Reads byteCount bytes as an unsigned big-endian number. */
  public long readLong(int byteCount, String field) throws MessageParseException {
    require(byteCount, field);
    long value = 0L;
    for (int i = 0; i < byteCount; i++) {
      value = (value << 8) | (buffer[position++] & 0xFFL);
    }
    return value;
  }

  public int readInt(int byteCount, String field) throws MessageParseException {
    return (int) readLong(byteCount, field);
  }

  /** A one-byte unsigned number. */
  public int readInt(String field) throws MessageParseException {
    return readInt(1, field);
  }

  /** A length field of byteCount bytes. */
  public int readSize(int byteCount, String field) throws MessageParseException {
    return readInt(byteCount, field);
  }

  public String readString(int length, String field) throws MessageParseException {
    require(length, field);
    String value = new String(buffer, position, length, Charsets.UTF8);
    position += length;
    return value;
  }

  /** A text field of length bytes. */
  public String readField(int length, String field) throws MessageParseException {
    return readString(length, field);
  }
}
