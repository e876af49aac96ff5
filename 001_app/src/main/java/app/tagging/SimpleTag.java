package app.tagging;

public final class SimpleTag extends KindTag {
    public final int detail;
    public final int type;

    public SimpleTag() {
        this.type = 3;
        this.detail = androidx.constraintlayout.solver.widgets.analyzer.a_2.a(3);
    }

    @Override
    public final String toString() {
        // Only types 5 and 6 print as simple(detail); all other types take their text from a_2.q.
        if (this.type == 5 || this.type == 6) {
            StringBuilder sb = new StringBuilder("simple(");
            sb.append(this.detail);
            sb.append(")");
            return sb.toString();
        }
        return androidx.constraintlayout.solver.widgets.analyzer.a_2.q(this.type);
    }
}
