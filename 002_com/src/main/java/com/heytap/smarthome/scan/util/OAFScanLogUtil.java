/*
 * Wraps android.util.Log, adding TAG_PRE to the front of every tag and dropping every message
 * unless the static debug flag is on.
 */
package com.heytap.smarthome.scan.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

public class OAFScanLogUtil {
    /**
     * Shared by every caller and false by default, so nothing is logged until setDebug(true) is
     * called.
     */
    public static boolean debug = false;
    private static String TAG_PRE ="SmartHome.scansdk.oaf.";
    public static void setDebug(boolean value) {
        debug  = value;
    }
    public static void d(String tag, String msg){
        if (debug) {
            Log.d(TAG_PRE + tag, msg);
        }
    }

    public static void i(String tag, String msg){
        if (debug) {
            Log.i(TAG_PRE + tag, msg);
        }
    }

    public static void w(String tag, String msg){
        if (debug) {
            Log.w(TAG_PRE + tag, msg);
        }
    }
    public static void e(String tag, String msg){
        if (debug) {
            Log.e(TAG_PRE + tag, msg);
        }
    }

    /**
     * Only reports the app's FLAG_DEBUGGABLE bit; a null ApplicationInfo gives false, and the
     * debug flag is left unchanged.
     */
    public static boolean isDebuggable(Context ctx) {
        return ((ctx.getApplicationInfo() != null) &&
                ((ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)!=0));
    }
    public static boolean isShowLog(){
        return debug;
    }

}
