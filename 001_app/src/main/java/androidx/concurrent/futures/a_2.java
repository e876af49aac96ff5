package androidx.concurrent.futures;

import android.util.Log;

import com.oplus.pantaconnect.sdk.SealedResult;

/**
 * Shared log and result helpers that the program's handlers call under this short name (the
 * build folded repeated call sequences into one static method each).
 */
public final class a_2 {
    private a_2() {
    }

    /** Logs prefix + value under tag and starts the result that a successful request answers. */
    public static SealedResult.Builder e(String prefix, Object value, String tag) {
        Log.i(tag, prefix + value);
        return SealedResult.newBuilder();
    }

    /** Logs prefix + value as an error under tag. */
    public static void m(String prefix, int value, String tag) {
        Log.e(tag, prefix + value);
    }
}
