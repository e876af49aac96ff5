package coui.log;

import android.util.Log;

/**
 * Logging wrapper whose level checks combine a fixed minimum level, a per-tag loggable check and
 * global "COUI" flags.
 */
public final class CouiLog {
    /**
     * These flags are read once when the class loads, so changing the "COUI" log property later
     * has no effect until the process restarts.
     */
    public static final boolean verboseLoggable = Log.isLoggable("COUI", 2);
    public static final boolean debugLoggable = Log.isLoggable("COUI", 3);
    public static final boolean infoLoggable = Log.isLoggable("COUI", 4);
    public static final boolean warnLoggable = Log.isLoggable("COUI", 5);
    public static final boolean errorLoggable = Log.isLoggable("COUI", 6);
    public static final int minLevel;

    static {
        // The assert level is queried, but its result is not used.
        Log.isLoggable("COUI", 7);
        // With the minimum fixed at 4, info, warn and error always log. Only debug and verbose
        // depend on the tag or the "COUI" flags.
        minLevel = 4; // equivalent to Log.INFO
    }

    /**
     * Printing debug logs.
     *
     * @param tag log tag.
     * @param msg log msg.
     */
    public static void debug(String tag, String msg) {
        // The first test is false while the minimum level is 4, so this logs only if the tag or
        // "COUI" allows debug.
        if (minLevel <= 3 // equivalent to Log.DEBUG
                || Log.isLoggable(tag, 3) // equivalent to Log.DEBUG
                || debugLoggable) {
            Log.d(tag, msg);
        }
    }

    /**
     * Printing debug logs only if forced, regardless of the log level.
     *
     * @param tag      log tag.
     * @param msg      log msg.
     * @param forceMsg Whether to print the log.
     */
    public static void debugIf(String tag, String msg, boolean forceMsg) {
        // Bypasses every level check.
        if (forceMsg) {
            Log.d(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (minLevel <= 6 // equivalent to Log.ERROR
                || Log.isLoggable(tag, 6) // equivalent to Log.ERROR
                || errorLoggable) {
            Log.e(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (minLevel <= 4 // equivalent to Log.INFO
                || Log.isLoggable(tag, 4) // equivalent to Log.INFO
                || infoLoggable) {
            Log.i(tag, msg);
        }
    }

    public static void verbose(String tag, String msg) {
        if (minLevel <= 2 // equivalent to Log.VERBOSE
                || Log.isLoggable(tag, 2) // equivalent to Log.VERBOSE
                || verboseLoggable) {
            Log.v(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (minLevel <= 5 // equivalent to Log.WARN
                || Log.isLoggable(tag, 5) // equivalent to Log.WARN
                || warnLoggable) {
            Log.w(tag, msg);
        }
    }
}
