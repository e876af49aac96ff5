/*
 * Tagged element that holds an integer as a BigInteger built from a long. It encodes the integer
 * through the base class's writeHead using the signed form described on encodeContent. Equality
 * needs the base fields and the value to match, and toString prints the value in decimal, prefixed
 * by the tag when one is set.
 */
package app.tagging;

import tlv.TagElement;
import tlv.TaggingException;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.Objects;

public final class BigIntegerTag extends TagElement {
    public final BigInteger value;

    public BigIntegerTag(long value) {
        // A tag of -1 is the value toString treats as untagged.
        super(0, -1);
        this.value = BigInteger.valueOf(value);
    }

    /** An unsigned integer (major type 0), or a negative one n as major type 1 with -1 - n. */
    @Override
    protected void encodeContent(ByteArrayOutputStream out) throws TaggingException {
        boolean negative = this.value.signum() < 0;
        // Example: -5 gives argument -1 - (-5) = 4 with type 1, and 7 gives argument 7 with type
        // 0.
        BigInteger argument = negative ? BigInteger.ONE.negate().subtract(this.value) : this.value;
        if (argument.bitLength() > 64) {
            throw new TaggingException("Integer out of range: " + this.value);
        }
        writeHead(out, negative ? 1 : 0, argument.longValue());
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof BigIntegerTag)) {
            return false;
        }
        BigIntegerTag bigIntegerValue = (BigIntegerTag) obj;
        return super.equals(obj) && this.value.equals(bigIntegerValue.value);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(new Object[]{super.hashCode(), this.value});
    }

    @Override
    public final String toString() {
        // Example: value 42 prints as 42 with tag -1, and as 2(42) with tag 2.
        if (this.tag == -1) {
            return this.value.toString(10);
        }
        return this.tag + "(" + this.value.toString(10) + ")";
    }
}
