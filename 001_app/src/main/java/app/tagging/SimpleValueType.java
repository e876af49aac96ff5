package app.tagging;

/**
 * The simple values of major type 7 (RFC 8949 section 3.3): the assigned ones with their numbers,
 * then the reserved and unassigned ranges. A SimpleTag's type counts them from 1.
 */
public enum SimpleValueType {
    FALSE(20),
    TRUE(21),
    NULL(22),
    UNDEFINED(23),
    RESERVED(0),
    UNALLOCATED(0);

    public final int value;

    SimpleValueType(int value) {
        this.value = value;
    }

    /** The kind numbered type, counted from 1. */
    public static SimpleValueType ofType(int type) {
        return values()[type - 1];
    }
}
