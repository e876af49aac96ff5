package androidx.constraintlayout.solver;

import java.util.Arrays;

/**
 * Shared string helpers that the program's toString methods call (the build folded repeated call
 * sequences into one static method each).
 */
public final class ToStringHelpers {
    private ToStringHelpers() {
    }

    /** prefix followed by the number: ("", 12) gives "12". */
    public static String withNumber(String prefix, long value) {
        return prefix + value;
    }

    /** Appends value, then suffix, and returns the whole text. */
    public static String appendAndClose(StringBuilder sb, Object value, char suffix) {
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }

    public static String appendAndClose(StringBuilder sb, int value, char suffix) {
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }

    /** Appends value, then suffix. */
    public static void appendField(String value, StringBuilder sb, String suffix) {
        sb.append(value);
        sb.append(suffix);
    }

    /** Appends the bytes as a list of numbers, then suffix. */
    public static void appendField(byte[] value, StringBuilder sb, String suffix) {
        sb.append(Arrays.toString(value));
        sb.append(suffix);
    }
}
