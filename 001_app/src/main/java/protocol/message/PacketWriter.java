/*
 * Writes bytes in order into a Frame, and each write advances the shared position cursor. Most
 * writes first compare the end of the write with the frame capacity and throw
 * MessageParseException when it would overflow. Two static factories build the frame and return a
 * writer that starts at position 0.
 */
package protocol.message;

import slp.frame.Charsets;

public final class PacketWriter {
  public final Frame buffer;
  public int position;

  public PacketWriter(Frame buffer) {
    this.buffer = buffer;
    this.position = 0;
  }

  public static PacketWriter ofLongs(int size, long first, long second) {
    return new PacketWriter(Frame.create(size, first, second));
  }

  public static PacketWriter ofBoolean(int size, boolean flag) {
    return new PacketWriter(Frame.createFlagged(size, flag));
  }

  /**
   * The bounds check runs before the write, so a failed call leaves position unchanged.
   */
  public final void writeByte(byte value) throws MessageParseException {
    int next = this.position + 1;
    Frame frame = this.buffer;
    if (next > frame.capacity()) {
      throw new MessageParseException("writeByte");
    }
    frame.putByte(value, this.position);
    this.position++;
  }

  /**
   * There is no capacity check here. It passes the current position and length to putBytes and
   * then advances position by length.
   */
  public final void writeBytes(byte[] bytes, int length) {
    int offset = this.position;
    this.buffer.putBytes(0, offset, length, bytes);
    this.position += length;
  }

  // Writes the lowest byteCount bytes of value, most significant byte first.
  public final void writeInt(long value, int byteCount) throws MessageParseException {
    int start = this.position;
    Frame frame = this.buffer;
    if (start + byteCount > frame.capacity()) {
      throw new MessageParseException("writeInt");
    }
    // Bytes are emitted from the highest requested byte down. For example, writeInt(0x1234, 2)
    // writes 0x12 then 0x34. Bits above byteCount bytes are dropped, and a byteCount of 0 writes
    // nothing.
    int shift = byteCount - 1;
    while (shift >= 0) {

      byte part = (byte) (int) ((value >> (shift * 8)) & 255);
      shift--;

      frame.putByte(part, this.position);
      this.position++;
    }
  }

  /**
   * The length passed is the string's char count. The full UTF-8 encoding is written only when
   * every char encodes to a single byte.
   */
  public final void writeString(String str) throws MessageParseException {
    writeStringPadded(str, str.length());
  }

  /**
   * length is a byte count. A longer encoding is cut to length bytes (for example, "abc" with 2
   * writes "ab"), while a shorter one throws (for example, "abc" with 5).
   */
  public final void writeStringPadded(String str, int length) throws MessageParseException {
    if (this.position + length <= this.buffer.capacity()) {
      byte[] bytes = str.getBytes(Charsets.UTF8);
      if (bytes.length >= length) {
        writeBytes(bytes, length);
        return;
      }
      throw new MessageParseException("writeString failed, string length: " + bytes.length + ", but " + length + " is need.");
    }
    throw new MessageParseException("writeString");
  }

}
