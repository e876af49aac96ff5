package androidx.constraintlayout.solver;

import android.util.Log;

/**
 * Shared hash and log helpers that the program's messages and hashCode methods call (the build
 * folded repeated call sequences into one static method each).
 */
public final class HashLogHelpers {
    private HashLogHelpers() {
    }

    /** One step of a message hash: the field number mixed in with the two multipliers. */
    public static int hashStep(int hash, int multiplier, int fieldNumber, int fieldMultiplier) {
        return ((hash * multiplier) + fieldNumber) * fieldMultiplier;
    }

    /** Logs the message that starts with sb, followed by value, as a warning under tag. */
    public static void logWarning(StringBuilder sb, int value, String tag) {
        sb.append(value);
        Log.w(tag, sb.toString());
    }
}
