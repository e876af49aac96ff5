/*
 * TagElement that prints as Tag(0) and equals another ZeroTag when base equality holds. Its hash
 * mixes the base hash with 0L, and its protected constructor passes 0 and 0.
 */
package app.tagging;

import tlv.TagElement;

import java.util.Objects;

public final class ZeroTag extends TagElement {
    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof ZeroTag)) {
            return false;
        }
        return super.equals(obj);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(new Object[]{super.hashCode(), 0L});
    }

    @Override
    public final String toString() {
        return "Tag(0)";
    }

    protected ZeroTag() {
        super(0, 0);
    }
}
