package app.proto;

import android.util.Log;

/**
 * Log of the attestation and SIGMA key exchange code.
 */
public final class AttestationLogger {

    private static final String PREFIX = "Attestation.";

    private AttestationLogger() {
    }

    public static void log(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }
}
