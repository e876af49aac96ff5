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
    public static final boolean verboseLoggable = Log.isLoggable("COUI", Log.VERBOSE);
    public static final boolean debugLoggable = Log.isLoggable("COUI", Log.DEBUG);
    public static final boolean infoLoggable = Log.isLoggable("COUI", Log.INFO);
    public static final boolean warnLoggable = Log.isLoggable("COUI", Log.WARN);
    public static final boolean errorLoggable = Log.isLoggable("COUI", Log.ERROR);
    public static final int minLevel;

    static {
        // The assert level is queried, but its result is not used.
        Log.isLoggable("COUI", Log.ASSERT);
        // With the minimum fixed at 4, info, warn and error always log. Only debug and verbose
        // depend on the tag or the "COUI" flags.
        minLevel = Log.INFO;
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
        if (minLevel <= Log.DEBUG
                || Log.isLoggable(tag, Log.DEBUG)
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
        if (minLevel <= Log.ERROR
                || Log.isLoggable(tag, Log.ERROR)
                || errorLoggable) {
            Log.e(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (minLevel <= Log.INFO
                || Log.isLoggable(tag, Log.INFO)
                || infoLoggable) {
            Log.i(tag, msg);
        }
    }

    public static void verbose(String tag, String msg) {
        if (minLevel <= Log.VERBOSE
                || Log.isLoggable(tag, Log.VERBOSE)
                || verboseLoggable) {
            Log.v(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (minLevel <= Log.WARN
                || Log.isLoggable(tag, Log.WARN)
                || warnLoggable) {
            Log.w(tag, msg);
        }
    }
}
