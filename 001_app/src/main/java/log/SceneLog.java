/*
 * Wraps android.util.Log, prefixing every tag with "SceneSDK.", the process id and a dot.
 */
package log;

import android.os.Process;
import android.util.Log;

public final class SceneLog {
    /**
     * Computed once at class load; with pid 1234, tag "Auth" becomes "SceneSDK.1234.Auth".
     */
    public static final String TAG_PREFIX =  "SceneSDK" + "."+ Process.myPid() +".";

    public static void warn(String tag, String msg) {
        Log.w(TAG_PREFIX + tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(TAG_PREFIX + tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(TAG_PREFIX + tag, msg);
    }
}
