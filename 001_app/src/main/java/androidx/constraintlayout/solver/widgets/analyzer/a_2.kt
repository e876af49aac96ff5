package androidx.constraintlayout.solver.widgets.analyzer

import android.util.Log
import java.util.Arrays

/**
 * Small shared helpers, called as a_2.x(...): log calls and the builders of log text.
 */
object a_2 {
    /** Logs the message and the value after it under the tag. */
    @JvmStatic
    fun m(message: String, value: Any?, tag: String) {
        Log.d(tag, message + value)
    }

    /** Logs the failure: the message with the error after it, under the tag. */
    @JvmStatic
    fun l(message: String, error: Throwable, tag: String) {
        Log.e(tag, message + error)
    }

    /** A builder that holds the text and the separator after it. */
    @JvmStatic
    fun e(text: String?, separator: String): StringBuilder = StringBuilder().append(text).append(separator)

    /** Appends the bytes, as a list, and the text after them to the builder. */
    @JvmStatic
    fun p(bytes: ByteArray?, builder: StringBuilder, after: String) {
        builder.append(Arrays.toString(bytes)).append(after)
    }
}
