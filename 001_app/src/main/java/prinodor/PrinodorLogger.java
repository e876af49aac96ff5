package prinodor;

import android.util.Log;

import java.util.Locale;

/**
 * Log of the Prinodor binder layer (remote transfers, cached binders). Messages go to Android's
 * log at info level while isLoggable is set.
 */
public final class PrinodorLogger {
    public static boolean isLoggable = true;

    private PrinodorLogger() {
    }

    public static void log(String tag, String message) {
        if (isLoggable) {
            Log.i(tag, message == null ? "" : message);
        }
    }

    public static void logFormatted(String tag, String format, Object[] args) {
        if (isLoggable) {
            Log.i(tag, String.format(Locale.ROOT, format, args));
        }
    }
}
