package app.tagging;

import tlv.TagElement;

import java.util.Objects;

public class KindTag extends TagElement {
    public final ItemKind kind;

    public KindTag() {
        super(7, -1);
        this.kind = ItemKind.SIMPLE_VALUE;
    }

    @Override
    public boolean equals(Object obj) {
        // Only an object of exactly the same class passes this check; equality then depends on
        // the base fields and kind.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        KindTag kindTag = (KindTag) obj;
        return super.equals(obj) && this.kind == kindTag.kind;
    }

    @Override
    public int hashCode() {
        return Objects.hash(new Object[]{super.hashCode(), this.kind});
    }

    @Override
    public String toString() {
        // Prints only the kind name, so the base fields never show up.
        return this.kind.name();
    }
}
