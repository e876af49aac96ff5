package androidx.concurrent.futures;

import android.util.Log;

/**
 * Shared log helpers (the build folded repeated call sequences into one static method each).
 */
public final class ListenerLogHelpers {
    private ListenerLogHelpers() {
    }

    /** Logs the message that starts with sb, followed by value, under tag. */
    public static void logInfo(StringBuilder sb, Object value, String tag) {
        sb.append(value);
        Log.i(tag, sb.toString());
    }

    /** Logs prefix + value as an error under tag. */
    public static void logError(String prefix, int value, String tag) {
        Log.e(tag, prefix + value);
    }
}
