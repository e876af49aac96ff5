/*
 * TagElement that prints as null and always hashes to 0. It equals another NullTag when base
 * equality holds, and its protected constructor passes 0 and 0 to the base.
 */
package app.tagging;

import tlv.TagElement;

public final class NullTag extends TagElement {
    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof NullTag)) {
            return false;
        }
        ((NullTag) obj).getClass();
        return super.equals(obj);
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    @Override
    public final String toString() {
        return "null";
    }

    protected NullTag() {
        super(0, 0);
    }
}
