/*
 * Sends EventBus log messages to the Android log under the tag "EventBus", turning each
 * java.util.logging Level into an Android priority through toAndroidPriority. Messages logged at
 * Level.OFF are dropped.
 */
package eventbus.logging;

import android.util.Log;

import java.util.logging.Level;

import org.greenrobot.eventbus.Logger;

/**
 * Writes EventBus log messages to android.util.Log.
 */
public final class AndroidEventBusLogger implements Logger {
    public final static boolean hasAndroidLog ;

    static {
        // Computed once when the class loads: the flag stays false if loading android.util.Log
        // throws ClassNotFoundException.
        boolean has = false;
        try {
            has = Class.forName("android.util.Log") != null;
        } catch (ClassNotFoundException e) {
            // Ignore
        }
        hasAndroidLog = has;
    }

    /**
     * Compares the Level's int value against the standard thresholds in ascending order. For
     * example, CONFIG (700) is not below 500 but is below 800, so it maps to DEBUG, while FINER
     * (400) maps to VERBOSE.
     */
    public static int toAndroidPriority(Level level) {
        final int levelValue = level.intValue();
        if (levelValue < (800)) {
            if (levelValue < (500)) {
                // FINEST, FINER
                return Log.VERBOSE;
            }
            // FINE, CONFIG
            return Log.DEBUG;
        }
        if (levelValue < (900)) {
            // INFO: 800
            return Log.INFO;
        }
        if (levelValue < (1000)) {
            // WARNING: 900
            return Log.WARN;
        }
        // SEVERE: 1000 and above
        return Log.ERROR;
    }

    @Override
    public void log(final Level level, final String msg, final Throwable throwable) {
        if (Level.OFF != level) {
            final StringBuilder sb = new StringBuilder();
            // The throwable's stack trace follows the message on a new line, so both appear in a
            // single log entry.
            sb.append(msg).append('\n').append(Log.getStackTraceString(throwable));
            Log.println(toAndroidPriority(level), "EventBus", sb.toString());
        }
    }

    @Override
    public void log(final Level level, final String msg) {
        if (Level.OFF != level) {
            Log.println(toAndroidPriority(level), "EventBus", msg);
        }
    }
}
