package af.sdk.log;

import android.util.Log;

/**
 * Prefixes every tag with "AF.SDK.", so tag "Net" logs as "AF.SDK.Net". No level filtering is done
 * here, so each call goes straight to Log.
 */
public final class AfSdkLog {

    /**
     * Print debug log with tag "AF.SDK.{tag}".
     *
     * @param tag TAG
     * @param message Message
     */
    public static void debug(
        final String tag,
        final String message
    ) {
        Log.d(
            "AF.SDK." + tag,
            message
        );
    }

    /**
     * Print error log with tag "AF.SDK.{tag}".
     *
     * @param tag TAG
     * @param message Message
     */
    public static void error(
        final String tag,
        final String message
    ) {
        Log.e(
            "AF.SDK." + tag,
            message
        );
    }

    /**
     * Print error log with tag "AF.SDK.{tag}".
     *
     * @param tag TAG
     * @param message Message
     * @param throwable Throwable
     */
    public static void errorWithCause(
        final String tag,
        final String message,
        final Throwable throwable
    ) {
        // Log.e appends the throwable's stack trace after the message.
        Log.e(
            "AF.SDK." + tag,
            message,
            throwable
        );
    }

    /**
     * Print error log with tag "AF.SDK".
     *
     * @param message Message
     * @param throwable Throwable
     */
    public static void errorThrowable(
        final String message,
        final Throwable throwable
    ) {
        // Uses the bare "AF.SDK" tag with no suffix, unlike the tagged variants.
        Log.e(
            "AF.SDK",
            message,
            throwable
        );
    }

    /**
     * Print info log with tag "AF.SDK.{tag}".
     *
     * @param tag TAG
     * @param message Message
     */
    public static void info(
        final String tag,
        final String message
    ) {
        Log.i(
            "AF.SDK." + tag,
            message
        );
    }

    /**
     * Print verbose log with tag "AF.SDK.{tag}".
     *
     * @param tag TAG
     * @param message Message
     */
    public static void verbose(
        final String tag,
        final String message
    ) {
        Log.v(
            "AF.SDK." + tag,
            message
        );
    }

    /**
     * Print warn log with tag "AF.SDK.{tag}".
     *
     * @param tag TAG
     * @param message Message
     */
    public static void warn(
        final String tag,
        final String message
    ) {
        Log.w(
            "AF.SDK." + tag,
            message
        );
    }

    /**
     * Print warn log with tag "AF.SDK.{tag}".
     *
     * @param tag TAG
     * @param message Message
     * @param throwable Throwable
     */
    public static void warnWithCause(
        final String tag,
        final String message,
        final Throwable throwable
    ) {
        // Log.w appends the throwable's stack trace after the message.
        Log.w(
            "AF.SDK." + tag,
            message,
            throwable
        );
    }
}
