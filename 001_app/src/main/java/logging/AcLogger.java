package logging;

import android.util.Log;

/** The account network code's logger: the message goes to the system log under the tag. */
public final class AcLogger {
    private AcLogger() {
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
