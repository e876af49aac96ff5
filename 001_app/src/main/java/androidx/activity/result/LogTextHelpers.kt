package androidx.activity.result

import android.util.Log

/**
 * Small shared helpers that build log text and log values. Failures logged with the error's
 * message go through LogHelpers.logFailure.
 */
object LogTextHelpers {
    /** A builder that holds the text and the character after it. */
    @JvmStatic
    fun builderWithChar(text: String, last: Char): StringBuilder = StringBuilder(text).append(last)

    /** A builder that holds the text, the flag and the text after it. */
    @JvmStatic
    fun builderWithFlag(text: String, flag: Boolean, after: String): StringBuilder =
        StringBuilder(text).append(flag).append(after)

    /** Logs the message and the value after it under the tag. */
    @JvmStatic
    fun logValue(message: String, value: Long, tag: String) {
        Log.d(tag, message + value)
    }

    /** Logs the message, the value and the text after it under the tag. */
    @JvmStatic
    fun logValueAnd(message: String, value: Long, after: String, tag: String) {
        Log.d(tag, message + value + after)
    }

    /** Logs the message and the value after it under the tag, as an error. */
    @JvmStatic
    fun logErrorValue(message: String, value: Long, tag: String) {
        Log.e(tag, message + value)
    }
}
