/*
 * Wraps android.util.Log so that debug and info lines print only when a system setting or the OCP
 * debug tag allows them, while warnings always print. Until loadLogSwitch runs, debug and info are
 * on. The plugin's constructor calls it with the host context.
 */
package com.heytap.accessory.plugin.opluscarlink;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

public class OcpLog {

    private static final String TAG = "OCP";

    private static boolean isLogOn = false;
    /**
     * Read once at class load, so a later change to the tag's level is not seen.
     */
    private static boolean isDebugTagOn = Log.isLoggable(TAG, Log.DEBUG);
    private static boolean isEnabled = true;

    public static void loadLogSwitch(Context context) {
        boolean logSwitchOn = true;
        if (Settings.System.getInt(context.getContentResolver(), "log_switch_type", 0) == 0) {
            logSwitchOn = false;
        }
        isLogOn = logSwitchOn;
        isEnabled = isLogOn || isDebugTagOn;
        Log.i(TAG, "OCPLog, sIsLogOn = " + isLogOn + ", sIsDebugTagOn = " + isDebugTagOn);
    }

    private static String buildTag(String tag) {
        // Prefixes tags, giving for example OCP.BleKeyScanPlugin; a null tag becomes plain OCP.
        return tag == null ? TAG : "OCP." + tag;
    }

    public static void debug(String tag, String msg) {
        if (isEnabled) {
            Log.d(buildTag(tag), msg);
        }
    }

    public static void info(String tag, String msg) {
        if (isEnabled) {
            Log.i(buildTag(tag), msg);
        }
    }

    public static void warn(String tag, String msg) {
        Log.w(buildTag(tag), msg);
    }
}
