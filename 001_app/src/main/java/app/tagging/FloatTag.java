/*
 * KindTag whose payload is fixed at 0.0f. Equality needs another FloatTag that passes KindTag's
 * equality. The hash mixes in 0.0f, and toString prints 0.0, prefixed by the tag when it is not
 * -1.
 */
package app.tagging;

import java.util.Objects;

public final class FloatTag extends KindTag {
    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof FloatTag)) {
            return false;
        }
        FloatTag floatValue = (FloatTag) obj;
        if (super.equals(obj)) {
            floatValue.getClass();
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(new Object[]{super.hashCode(), Float.valueOf(0.0f)});
    }

    @Override
    public final String toString() {
        if (this.tag == -1) {
            return String.valueOf(0.0f);
        }
        return this.tag + "(0.0)";
    }
}
