package app.tagging;

public final class SimpleTag extends KindTag {
    public final int detail;
    public final int type;

    public SimpleTag() {
        this.type = 3;
        this.detail = SimpleValueType.ofType(3).value;
    }

    @Override
    public final String toString() {
        // Only types 5 and 6 print as simple(detail); all other types print their kind's name.
        if (this.type == 5 || this.type == 6) {
            StringBuilder sb = new StringBuilder("simple(");
            sb.append(this.detail);
            sb.append(")");
            return sb.toString();
        }
        return SimpleValueType.ofType(this.type).name();
    }
}
