package tlv;

import java.io.ByteArrayOutputStream;
import java.util.Objects;

/**
 * One element of the tagged element model that the SIGMA handshake encodes before taking its MAC.
 * The encoding is CBOR's (RFC 8949): a head byte holding the major type (0 unsigned integer,
 * 1 negative integer, 2 byte string, 4 array, 6 tag, 7 simple value) and a length or value
 * argument, then the content. A tag other than -1 is written as a major type 6 head before the
 * element.
 */
public abstract class TagElement {

    public final int majorType;
    public final int tag;

    protected TagElement(int majorType, int tag) {
        this.majorType = majorType;
        this.tag = tag;
    }

    /** The element's encoding, its tag included. */
    public final byte[] encode() throws TaggingException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        encodeTo(out);
        return out.toByteArray();
    }

    public final void encodeTo(ByteArrayOutputStream out) throws TaggingException {
        if (this.tag != -1) {
            writeHead(out, 6, this.tag);
        }
        encodeContent(out);
    }

    /** Writes the element's head and content, without its tag. */
    protected void encodeContent(ByteArrayOutputStream out) throws TaggingException {
        throw new TaggingException("No encoding for " + getClass().getSimpleName());
    }

    /**
     * Writes a head: major type in the top 3 bits, the argument inline below 24, else in the
     * following 1, 2, 4 or 8 bytes big-endian (the argument is read as unsigned).
     */
    public static void writeHead(ByteArrayOutputStream out, int majorType, long argument) {
        int type = majorType << 5;
        if (argument >= 0 && argument < 24) {
            out.write(type | (int) argument);
            return;
        }
        int byteCount;
        if (argument >= 0 && argument < 0x100L) {
            out.write(type | 24);
            byteCount = 1;
        } else if (argument >= 0 && argument < 0x10000L) {
            out.write(type | 25);
            byteCount = 2;
        } else if (argument >= 0 && argument < 0x100000000L) {
            out.write(type | 26);
            byteCount = 4;
        } else {
            out.write(type | 27);
            byteCount = 8;
        }
        for (int i = byteCount - 1; i >= 0; i--) {
            out.write((int) (argument >>> (8 * i)) & 0xff);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TagElement)) {
            return false;
        }
        TagElement other = (TagElement) obj;
        return this.majorType == other.majorType && this.tag == other.tag;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.majorType, this.tag);
    }
}
