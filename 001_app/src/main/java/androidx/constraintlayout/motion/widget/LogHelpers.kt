package androidx.constraintlayout.motion.widget

import android.util.Log

/**
 * Small shared helpers that build log text and log failures.
 */
object LogHelpers {
    /** The element that stands the given count from the end of the list (1 is the last). */
    @JvmStatic
    fun elementFromEnd(list: List<*>, fromEnd: Int): Any? = list[list.size - fromEnd]

    /**
     * The message builder with the error's stack trace after it, as text. tagName names the tag
     * argument that the caller passes.
     */
    @JvmStatic
    fun withStackTrace(error: Throwable, message: StringBuilder, tag: String, tagName: String): String =
        message.append(Log.getStackTraceString(error)).toString()

    /** Logs the failure: the message builder gets the error's message and goes out under the tag. */
    @JvmStatic
    fun logFailure(error: Throwable, message: StringBuilder, tag: String) {
        Log.e(tag, message.append(error.message).toString())
    }

    /** Logs the failure as [logFailure] does, through the given seedling logger. */
    @JvmStatic
    fun logFailureTo(error: Throwable, message: StringBuilder, logger: com.oplus.pantanal.seedling.util.Logger, tag: String) {
        logger.e(tag, message.append(error.message).toString())
    }
}
