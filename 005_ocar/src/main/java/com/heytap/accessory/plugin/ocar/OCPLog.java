/*
 * Wraps android.util.Log, giving every tag an "OCP." prefix. Verbose, debug and info output only
 * appears when a development-mode flag is on, while warnings and errors always log. The flag
 * starts true, so every level is emitted until initLog runs. initLog then recomputes the flag from
 * a system setting and from whether the "OCP" tag is loggable at DEBUG.
 */
package com.heytap.accessory.plugin.ocar;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

public class OCPLog {
    private static final String TAG = "OCP";
    private static final String LOGGING_STATUS_KEY = "log_switch_type";
    private static boolean sIsLogOn;
    private static boolean sIsDebugTagOn;
    private static boolean sDevelopMode;

    static {
        // Defaults to on so that messages logged before initLog are not lost.
        sDevelopMode = true;
        sIsDebugTagOn = Log.isLoggable(TAG, Log.DEBUG);
    }

    /**
     * Any nonzero value of the "log_switch_type" system setting turns logging on, and a missing
     * setting reads as 0. Development mode is on if either that setting or the debug tag is on.
     */
    public static void initLog(Context context) {
        sIsLogOn = (0 != Settings.System
                .getInt(context.getContentResolver(), LOGGING_STATUS_KEY, 0));
        sDevelopMode = sIsLogOn || sIsDebugTagOn;
        Log.i(TAG, "OCPLog, sIsLogOn = " + sIsLogOn + ", sIsDebugTagOn = " + sIsDebugTagOn);
    }

    /**
     * A null tag gives "OCP", and a tag of "X" gives "OCP.X".
     */
    private static String getTag(String tag) {
        return tag == null ? TAG : (TAG + "." + tag);
    }


    public static void v(String tag, String msg) {
        if (sDevelopMode) {
            Log.v(getTag(tag), msg);
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (sDevelopMode) {
            Log.v(getTag(tag), msg, tr);
        }
    }


    public static void d(String tag, String msg) {
        if (sDevelopMode) {
            Log.d(getTag(tag), msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (sDevelopMode) {
            Log.d(getTag(tag), msg, tr);
        }
    }


    public static void i(String tag, String msg) {
        if (sDevelopMode) {
            Log.i(getTag(tag), msg);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (sDevelopMode) {
            Log.i(getTag(tag), msg, tr);
        }
    }


    /**
     * Warnings and errors skip the development-mode check.
     */
    public static void w(String tag, String msg) {
        Log.w(getTag(tag), msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(getTag(tag), msg, tr);
    }

    public static void w(String tag, Throwable tr) {
        Log.w(getTag(tag), tr);
    }


    public static void e(String tag, String msg) {
        Log.e(getTag(tag), msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(getTag(tag), msg, tr);
    }


    /**
     * Before initLog has been called, this reports true.
     */
    public static boolean isDevelopMode() {
        return sDevelopMode;
    }
}
