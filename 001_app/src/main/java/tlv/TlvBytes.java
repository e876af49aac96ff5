package tlv;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * A byte string element (major type 2).
 */
public final class TlvBytes extends TagElement {

    public final byte[] bytes;

    public TlvBytes(byte[] bytes) {
        super(2, -1);
        this.bytes = bytes;
    }

    @Override
    protected void encodeContent(ByteArrayOutputStream out) {
        writeHead(out, 2, this.bytes.length);
        out.write(this.bytes, 0, this.bytes.length);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TlvBytes && super.equals(obj) && Arrays.equals(this.bytes, ((TlvBytes) obj).bytes);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Arrays.hashCode(this.bytes);
    }
}
