package androidx.concurrent.futures;

import android.util.Log;

import com.oplus.pantaconnect.sdk.SealedResult;

/**
 * Shared log and result helpers that the program's handlers call (the build folded repeated call
 * sequences into one static method each).
 */
public final class ResultLogHelpers {
    private ResultLogHelpers() {
    }

    /** Logs prefix + value under tag and starts the result that a successful request answers. */
    public static SealedResult.Builder logAndNewResult(String prefix, Object value, String tag) {
        Log.i(tag, prefix + value);
        return SealedResult.newBuilder();
    }
}
