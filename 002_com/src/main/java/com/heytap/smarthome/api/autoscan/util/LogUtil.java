/*
 * Wraps android.util.Log so that every level writes only while the static debug flag is true, and
 * prefixes each tag with "SmartHome.scan."; detailDebug can be set, but no method here reads it.
 */
package com.heytap.smarthome.api.autoscan.util;

import android.util.Log;

public class LogUtil {

    private static String TAG_PRE = "SmartHome.scan.";

    /**
     * Defaults to false, so even e() stays silent until setDebug(true) is called.
     */
    public static boolean debug;
    public static boolean detailDebug;

    public static void setDetailDebug(boolean detailDebug) {
        LogUtil.detailDebug = detailDebug;
    }

    public static void setDebug(boolean debug) {
        LogUtil.debug = debug;
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(TAG_PRE + tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(TAG_PRE +tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (debug) {
            Log.w(TAG_PRE +tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (debug) {
            Log.e(TAG_PRE +tag, msg);
        }
    }

}
