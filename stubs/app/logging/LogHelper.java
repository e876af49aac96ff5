// Stand-in for the Tingle SDK's log helper (outside code that no registry serves): writes to the
// Android log.
package app.logging;

import android.util.Log;

public final class LogHelper {
    private LogHelper() {
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
