package androidx.constraintlayout.solver;

/**
 * Shared string helpers that the program's messages and toString methods call (the build folded
 * repeated call sequences into one static method each).
 */
public final class MessageTextHelpers {
    private MessageTextHelpers() {
    }

    /** The message that starts with sb, followed by the class. */
    public static String appendClass(Class<?> type, StringBuilder sb) {
        sb.append(type);
        return sb.toString();
    }

    /** The message that starts with sb, followed by the exception's message. */
    public static String appendErrorMessage(Throwable error, StringBuilder sb) {
        sb.append(error.getMessage());
        return sb.toString();
    }

    /** prefix followed by the number. */
    public static String withNumber(String prefix, int value) {
        return prefix + value;
    }

    /** prefix followed by value. */
    public static String withText(String prefix, String value) {
        return prefix + value;
    }
}
