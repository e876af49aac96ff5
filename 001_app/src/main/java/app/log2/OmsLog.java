/*
 * Wraps android.util.Log with a gate: every method logs only while the static sink is non-null.
 * The sink interface declares no methods, so it acts purely as a switch. The level methods prefix
 * the tag with OMS. and apply String.format only when arguments are passed.
 */
package app.log2;

import android.content.pm.PackageManager;
import android.util.Log;

import androidx.constraintlayout.solver.widgets.analyzer.DebugLogHelpers;

public final class OmsLog {

    // Logging is only active once a sink has been set.
    public static OmsLogSink sink = null;

    /**
     * Only its nullness in the sink field is ever checked here.
     */
    public interface OmsLogSink {
    }

    public static void debug(String tag, String message, Object... args) {
        String text;
        boolean noArgs;
        if (sink != null) {
            if (args.length != 0) {
                noArgs = false;
            } else {
                noArgs = true;
            }
            // With no arguments the message is logged verbatim, so a message such as 50% done is
            // logged as written and not parsed as a format. With arguments, a bad pattern makes
            // String.format throw IllegalFormatException.
            if (noArgs) {
                text = message;
            } else {
                text = String.format(message, args);
            }
            Log.d("OMS.".concat(tag), text);
        }
    }

    public static void errorWithException(String tag, String message, Exception exception) {
        if (sink != null) {
            // Passing the exception lets Log append its stack trace.
            Log.e("OMS.".concat(tag), message, exception);
        }
    }

    public static void error(String tag, String message, Object... args) {
        String text;
        boolean noArgs;
        if (sink != null) {
            if (args.length != 0) {
                noArgs = false;
            } else {
                noArgs = true;
            }
            if (noArgs) {
                text = message;
            } else {
                text = String.format(message, args);
            }
            Log.e("OMS.".concat(tag), text);
        }
    }

    public static void info(String tag, String message, Object... args) {
        if (sink != null) {
            String text = message;
            // Follows the same format rule as debug, written without the flag.
            if (args.length != 0) {
                text = String.format(message, args);
            }
            Log.i("OMS.".concat(tag), text);
        }
    }

    public static void logAppNotFound(PackageManager.NameNotFoundException nameNotFoundException, Object... args) {
        if (sink != null) {
            String message = "App is not found in PackageManager";
            if (args.length != 0) {
                message = String.format("App is not found in PackageManager", args);
            }
            // Builds the text from builderWithSeparator with a two-space separator, then appends
            // the exception's stack trace string.
            StringBuilder sb = DebugLogHelpers.builderWithSeparator(message, "  ");
            sb.append(Log.getStackTraceString(nameNotFoundException));
            // Uses a fixed tag without the OMS. prefix, unlike the other methods.
            Log.e("SplitAABInfoProvider", sb.toString());
        }
    }

    public static void warn(String tag, String message, Object... args) {
        boolean noArgs;
        if (sink != null) {
            String text = message;
            if (args.length != 0) {
                noArgs = false;
            } else {
                noArgs = true;
            }
            if (!noArgs) {
                text = String.format(message, args);
            }
            Log.w("OMS.".concat(tag), text);
        }
    }
}
