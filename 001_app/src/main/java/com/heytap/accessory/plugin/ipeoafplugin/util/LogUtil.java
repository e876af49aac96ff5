/*
 * Static logging helpers that write debug and error messages to Android's log under one fixed tag,
 * putting the caller's sub-tag in brackets before each message.
 */
package com.heytap.accessory.plugin.ipeoafplugin.util;

import android.util.Log;

public class LogUtil {

    private static final String SUB_TAG_FORMAT = "[%s] %s";
    private static final String TAG = "OplusLog_Plugin";

    /**
     * Always returns true, so both methods always log.
     */
    private static boolean isLogUtilOn() {
        return true;
    }

    public static void d(String subTag, String msg) {
        if (isLogUtilOn()) {
            Log.d(TAG, "[" + subTag + "] " + msg);
        }
    }

    public static void e(String subTag, String msg) {
        if (isLogUtilOn()) {
            Log.e(TAG, "[" + subTag + "] " + msg);

        }
    }
}
