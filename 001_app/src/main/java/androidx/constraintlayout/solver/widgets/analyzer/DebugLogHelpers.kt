package androidx.constraintlayout.solver.widgets.analyzer

import android.util.Log
import java.util.Arrays

/**
 * Small shared helpers: log calls and the builders of log text.
 */
object DebugLogHelpers {
    /** Logs the message and the value after it under the tag. */
    @JvmStatic
    fun logValue(message: String, value: Any?, tag: String) {
        Log.d(tag, message + value)
    }

    /** Logs the failure: the message with the error after it, under the tag. */
    @JvmStatic
    fun logError(message: String, error: Throwable, tag: String) {
        Log.e(tag, message + error)
    }

    /** A builder that holds the text and the separator after it. */
    @JvmStatic
    fun builderWithSeparator(text: String?, separator: String): StringBuilder = StringBuilder().append(text).append(separator)

    /** Appends the bytes, as a list, and the text after them to the builder. */
    @JvmStatic
    fun appendBytes(bytes: ByteArray?, builder: StringBuilder, after: String) {
        builder.append(Arrays.toString(bytes)).append(after)
    }
}
