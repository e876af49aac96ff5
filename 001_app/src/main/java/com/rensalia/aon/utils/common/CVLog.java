/*
 * Wraps android.util.Log behind fixed on/off switches and logs every message under the single tag
 * AONLog, with the caller's tag prefixed to the text. The static block runs init when the class is
 * first used, turning info, warn and error on and debug and verbose off; nothing else changes the
 * switches. Each message passes through encodeLog so it stays on one line. The error variants that
 * take a Throwable replace JSON and listed exception types with a short note instead of a stack
 * trace.
 */
package com.rensalia.aon.utils.common;

import android.util.Log;

import java.io.FileNotFoundException;
import java.net.BindException;
import java.util.ConcurrentModificationException;
import java.util.MissingResourceException;
import java.util.jar.JarException;

import org.json.JSONException;

public abstract class CVLog {
    public static final String TAG = "AONLog";

    /**
     * Switches checked by each public method; only init sets them.
     */
    private static boolean debugEnabled;
    private static boolean errorEnabled;
    private static boolean infoEnabled;
    private static boolean verboseEnabled;
    private static boolean warnEnabled;

    static {
        CVLog.init();
    }

    public static void d(String tag, String msg) {
        if (debugEnabled) {
            // Only this two-argument debug call splits long text; the other methods send the whole
            // message in one call.
            printLongLog(TAG, tag + ": " + msg);
        }
    }

    public static void e(String tag, String msg) {
        if (errorEnabled) {
            Log.e(TAG, encodeLog(tag + ": " + msg));
        }
    }

    private static String encodeLog(String in) {
        String out = in;
        // Escaping % first keeps the later escapes intact: if $ became %24 first, this pass would
        // turn it into %2524. Example: 50%$ becomes 50%25%24.
        if (out.indexOf('%') >= 0) {
            out = out.replace("%", "%25");
        }
        if (out.indexOf('$') >= 0) {
            out = out.replace("$", "%24");
        }
        // CR and LF are encoded so that one message stays on one log line.
        if (out.indexOf('\r') >= 0) {
            out = out.replace("\r", "%0D");
        }
        if (out.indexOf('\n') >= 0) {
            out = out.replace("\n", "%0A");
        }
        // Everything from the first occurrence of the JSONException class name onward is replaced
        // by a fixed note, so "parse: org.json.JSONException: x" becomes "parse:  from
        // JSONException!".
        int substringIndex = out.indexOf("org.json.JSONException");
        if (-1 != substringIndex) {
            out = out.substring(0, substringIndex) + " from JSONException!";
        }
        return out;
    }

    public static void i(String tag, String msg) {
        if (infoEnabled) {
            Log.i(TAG, encodeLog(tag + ": " + msg));
        }
    }

    private static void init() {
        infoEnabled = true;
        debugEnabled = false;
        verboseEnabled = false;
        warnEnabled = true;
        errorEnabled = true;
    }

    private static boolean isSensitiveException(Throwable throwable) {
        // isAssignableFrom also matches subclasses; the caller must pass a non-null Throwable, as
        // both e overloads do.
        return FileNotFoundException.class.isAssignableFrom(throwable.getClass())
                || JarException.class.isAssignableFrom(throwable.getClass())
                || MissingResourceException.class.isAssignableFrom(throwable.getClass())
                || extendsClassNamed(throwable.getClass(), "java.security.acl.NotOwnerException")
                || ConcurrentModificationException.class.isAssignableFrom(throwable.getClass())
                || BindException.class.isAssignableFrom(throwable.getClass())
                || OutOfMemoryError.class.isAssignableFrom(throwable.getClass())
                || StackOverflowError.class.isAssignableFrom(throwable.getClass());
    }

    /** java.security.acl is gone from the JDK that builds this (Android still has it): match by name. */
    private static boolean extendsClassNamed(Class<?> cls, String name) {
        // Walks superclasses only, not interfaces, and stops after Object, whose getSuperclass
        // returns null.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            if (name.equals(c.getName())) {
                return true;
            }
        }
        return false;
    }

    private static void printLongLog(String tag, String text) {
        // The limit applies before encoding, so an escaped chunk can be longer; 4500 characters go
        // out as 2000, 2000 and 500, and empty text logs nothing.
        int max_str_length = 2000;
        while (text.length() > max_str_length) {
            Log.d(tag, encodeLog(text.substring(0, max_str_length)));
            text = text.substring(max_str_length);
        }
        // 剩下的文本还是打印出来
        if (text.length() > 0) {
            Log.d(tag, encodeLog(text));
        }
    }

    public static void v(String tag, String msg) {
        if (verboseEnabled) {
            Log.v(TAG, encodeLog(tag + ": " + msg));
        }
    }

    public static void w(String tag, String msg) {
        if (warnEnabled) {
            Log.w(TAG, encodeLog(tag + ": " + msg));
        }
    }

    /**
     * Unlike e, the d, i and w overloads with a Throwable pass it to Log unfiltered, so its stack
     * trace is printed whenever the level is on.
     */
    public static void d(String tag, String msg, Throwable tr) {
        if (debugEnabled) {
            Log.d(TAG, encodeLog(tag + ": " + msg), tr);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (errorEnabled) {
            String InLogInfo = tag + ": " + msg;
            // The JSONException check comes first, so such exceptions never reach the stack-trace
            // branch and only the note is logged.
            if ((tr != null) && (JSONException.class.isAssignableFrom(tr.getClass()))) {
                Log.e(TAG, encodeLog(InLogInfo) + " from JSONException!");
            } else if ((tr != null) && isSensitiveException(tr)) {
                // Appending a Class uses its toString, such as "class
                // java.io.FileNotFoundException", so only the type is logged, with no message or
                // trace.
                Log.e(TAG, encodeLog(InLogInfo) + tr.getClass());
            } else if (tr != null) {
                Log.e(TAG, encodeLog(InLogInfo), tr);
            } else {
                // A null Throwable adds the text null right after the message.
                Log.e(TAG, encodeLog(InLogInfo) + "null");
            }
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (infoEnabled) {
            Log.i(TAG, encodeLog(tag + ": " + msg), tr);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (warnEnabled) {
            Log.w(TAG, encodeLog(tag + ": " + msg), tr);
        }
    }

    /**
     * 功能描述: debug日志打印
     *
     * @param tag Tag.
     * @param tr Throwable.
     */
    public static void d(String tag, Throwable tr) {
        if (debugEnabled) {
            Log.d(TAG, encodeLog(tag + ": "), tr);
        }
    }

    public static void i(String tag, Throwable tr) {
        if (infoEnabled) {
            Log.i(TAG, encodeLog(tag + ": "), tr);
        }
    }

    public static void w(String tag, Throwable tr) {
        if (warnEnabled) {
            Log.w(TAG, encodeLog(tag + ": "), tr);
        }
    }

    /**
     * 功能描述: 错误日志打印
     *
     * @param tag Tag.
     * @param tr Throwable.
     */
    public static void e(String tag, Throwable tr) {
        if (errorEnabled) {
            String InLogInfo = tag + ": ";
            // Same filtering as the three-argument e, with an empty message.
            if ((tr != null) && (JSONException.class.isAssignableFrom(tr.getClass()))) {
                Log.e(TAG, encodeLog(InLogInfo) + " from JSONException!");
            } else if ((tr != null) && isSensitiveException(tr)) {
                Log.e(TAG, encodeLog(InLogInfo) + tr.getClass());
            } else if (tr != null) {
                Log.e(TAG, encodeLog(InLogInfo), tr);
            } else {
                Log.e(TAG, encodeLog(InLogInfo) + "null");
            }
        }
    }
}
