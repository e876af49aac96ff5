package androidx.constraintlayout.solver;

import java.util.Arrays;

/**
 * Shared string helpers that the program's toString methods call under this short name (the build
 * folded repeated call sequences into one static method each).
 */
public final class a_2 {
    private a_2() {
    }

    /** prefix followed by the number: ("", 12) gives "12". */
    public static String c(String prefix, long value) {
        return prefix + value;
    }

    /** Appends value, then suffix, and returns the whole text. */
    public static String e(StringBuilder sb, Object value, char suffix) {
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }

    public static String e(StringBuilder sb, int value, char suffix) {
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }

    /** Appends value, then suffix. */
    public static void j(String value, StringBuilder sb, String suffix) {
        sb.append(value);
        sb.append(suffix);
    }

    /** Appends the bytes as a list of numbers, then suffix. */
    public static void j(byte[] value, StringBuilder sb, String suffix) {
        sb.append(Arrays.toString(value));
        sb.append(suffix);
    }
}
