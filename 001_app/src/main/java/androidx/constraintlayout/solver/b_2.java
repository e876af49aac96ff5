package androidx.constraintlayout.solver;

/**
 * Shared string helpers that the program's messages and toString methods call under this short
 * name (the build folded repeated call sequences into one static method each).
 */
public final class b_2 {
    private b_2() {
    }

    /** The message that starts with sb, followed by the class. */
    public static String d(Class<?> type, StringBuilder sb) {
        sb.append(type);
        return sb.toString();
    }

    /** The message that starts with sb, followed by the exception's message. */
    public static String e(Throwable error, StringBuilder sb) {
        sb.append(error.getMessage());
        return sb.toString();
    }

    /** prefix followed by the number. */
    public static String f(String prefix, int value) {
        return prefix + value;
    }

    /** prefix followed by value. */
    public static String h(String prefix, String value) {
        return prefix + value;
    }

    /** Appends value, then suffix. */
    public static void o(String value, StringBuilder sb, String suffix) {
        sb.append(value);
        sb.append(suffix);
    }
}
