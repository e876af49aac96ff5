/*
 * Gates Android log output behind a process-wide level and a verbose switch. Every tag gets a
 * fixed request-log prefix. Each of error, info and warn calls isLoggable first and returns
 * silently when it says no.
 */
package app.log;

import android.util.Log;

import com.platform.account.net.log.CloudLogLevel;

public final class CloudNetLog {

    /**
     * When verbose is off, a null level suppresses all three methods.
     */
    public static CloudLogLevel level = CloudLogLevel.LEVEL_NONE;

    public static boolean verbose = false;

    public static void error(final String tag, final String message) {
        if (!isLoggable(CloudLogLevel.LEVEL_ERROR)) {
            return;
        }
        Log.e(tag(tag), message);

    }

    public static String tag(final String name) {
        return androidx.constraintlayout.solver.MessageTextHelpers.withText("CloudNetRequestLog.", name);
    }

    public static void info(final String tag, final String message) {
        if (!isLoggable(CloudLogLevel.LEVEL_INFO)) {
            return;
        }
        Log.i(tag(tag), message);
    }

    public static boolean isLoggable(final CloudLogLevel logLevel) {

        // Verbose overrides level: any message whose numeric level is at least info's passes,
        // whatever level holds.
        if (CloudNetLog.verbose) {
            return logLevel.logLevel >= CloudLogLevel.LEVEL_INFO.logLevel;
        }

        CloudLogLevel current = CloudNetLog.level;
        if (current == null) {
            return false;
        }
        return logLevel.logLevel >= current.logLevel;
    }

    public static void warn(final String tag, final String message) {
        if (!isLoggable(CloudLogLevel.LEVEL_WARNING)) {
            return;
        }
        Log.w(tag(tag), message);
    }
}
