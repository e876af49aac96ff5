/*
 * Wraps android.util.Log with process-wide switches and a "SmartHome." tag prefix. d, e and i
 * print when debug mode, the system-log flag or a low enough minimum level allows it; they skip
 * empty tags or messages and split messages longer than 3072 chars into several entries. v and w
 * print in one piece and write "null" for a null message. The setters change static state shared
 * by every caller, and with the defaults (both flags false, level ASSERT) d, e, i, v and w all
 * print nothing.
 */
package com.heytap.smarthome.iot.util;

import android.util.Log;


public class IotLogUtil {
    public static final String ERROR_TAG = "Heytap_error";
    private static final String PREFIX = "SmartHome.";

    private static boolean sDebug = false;

    /**
     * Like sDebug, this turns on d, e, i and w whatever the level, but v ignores it.
     */
    private static boolean sIsSystemLogOpen = false;
    /**
     * 日志级别 VERBOSE = 2; DEBUG = 3; INFO = 4; WARN = 5; ERROR = 6; ASSERT = 7;
     */
    private static int sLogLevel = Log.ASSERT;

    public static void d(String tag, String msg) {
        // A message passes if either flag is set or sLogLevel is at most DEBUG (3); for example,
        // level INFO (4) with both flags off drops it.
        if (!sDebug && !sIsSystemLogOpen && sLogLevel > Log.DEBUG) {
            return;
        }
        if (tag == null || tag.length() == 0
                || msg == null || msg.length() == 0) {
            return;
        }
        // A 7000-char message prints as three entries of 3072, 3072 and 856 chars under the same
        // tag.
        int segmentSize = 3 * 1024;
        long length = msg.length();
        if (length <= segmentSize) {// 长度小于等于限制直接打印
            Log.d(PREFIX + tag, msg);
        } else {
            while (msg.length() > segmentSize) {// 循环分段打印日志
                String logContent = msg.substring(0, segmentSize);
                msg = msg.substring(segmentSize);
                Log.d(PREFIX + tag, logContent);
            }
            Log.d(PREFIX + tag, msg);// 打印剩余日志
        }
    }

    public static void e(String tag, String msg) {
        // Only ERROR (6) or lower lets errors through by level alone, so the default ASSERT (7)
        // silences them unless a flag is set.
        if (!sDebug && !sIsSystemLogOpen && sLogLevel > Log.ERROR) {
            return;
        }
        if (tag == null || tag.length() == 0
                || msg == null || msg.length() == 0) {
            return;
        }
        int segmentSize = 3 * 1024;
        long length = msg.length();
        if (length <= segmentSize) {// 长度小于等于限制直接打印
            Log.e(PREFIX + tag, msg);
        } else {
            while (msg.length() > segmentSize) {// 循环分段打印日志
                String logContent = msg.substring(0, segmentSize);
                msg = msg.substring(segmentSize);
                Log.e(PREFIX + tag, logContent);
            }
            Log.e(PREFIX + tag, msg);// 打印剩余日志
        }
    }

    public static void i(String tag, String msg) {
        if (!sDebug && !sIsSystemLogOpen && sLogLevel > Log.INFO) {
            return;
        }
        if (tag == null || tag.length() == 0
                || msg == null || msg.length() == 0) {
            return;
        }
        int segmentSize = 3 * 1024;
        long length = msg.length();
        if (length <= segmentSize) {// 长度小于等于限制直接打印
            Log.i(PREFIX + tag, msg);
        } else {
            while (msg.length() > segmentSize) {// 循环分段打印日志
                String logContent = msg.substring(0, segmentSize);
                msg = msg.substring(segmentSize);
                Log.i(PREFIX + tag, logContent);
            }
            Log.i(PREFIX + tag, msg);// 打印剩余日志
        }
    }

    public static boolean isShowLog() {
        // True with either flag, or at level VERBOSE (2) or lower. Levels 3 to 7 alone give false
        // even though d, e or i may still print.
        return sDebug || sIsSystemLogOpen || sLogLevel <= Log.VERBOSE;
    }

    public static void setLogLevel(int logLevel) {
        IotLogUtil.sLogLevel = logLevel;
    }

    public static void setShowLog(boolean showLog) {
        IotLogUtil.sDebug = showLog;
    }

    public static void setSystemLogOpen(boolean isSystemLogOpen) {
        // Logs the change through Log.d directly, so this line is printed whatever the switches
        // say.
        Log.d("IotLogUtil", "setSystemLogOpen = " + isSystemLogOpen);
        IotLogUtil.sIsSystemLogOpen = isSystemLogOpen;
    }

    public static void v(String tag, String msg) {
        // Unlike the other levels, the system-log flag does not turn on v.
        if(sDebug || sLogLevel <= Log.VERBOSE){
            Log.v(PREFIX + tag,msg == null ?"null":msg);
        }
    }

    public static void w(String tag, String msg) {
        // No empty check and no splitting here, so long warnings go out as a single entry.
        if(sDebug || sIsSystemLogOpen||sLogLevel <= Log.WARN){
            Log.w(PREFIX + tag,msg == null ?"null":msg);
        }

    }
}
