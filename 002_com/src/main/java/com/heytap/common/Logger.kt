package com.heytap.common

import android.util.Log

/**
 * Leveled logger of the network libraries: a message at or above [logLevel] goes to the log hook
 * when one is set, and to android.util.Log unless the hook reports it handled the message.
 * [tagPrefix] (for example "NearX.CloudConfig(id)") is put before each tag.
 */
class Logger(private val logLevel: LogLevel = LogLevel.LEVEL_WARNING, private val tagPrefix: String = "") {

    /** Receives each message that passes the level; returning true keeps it out of android.util.Log. */
    interface ILogHook {
        fun d(tag: String, format: String, throwable: Throwable?): Boolean
        fun e(tag: String, format: String, throwable: Throwable?): Boolean
        fun i(tag: String, format: String, throwable: Throwable?): Boolean
        fun v(tag: String, format: String, throwable: Throwable?): Boolean
        fun w(tag: String, format: String, throwable: Throwable?): Boolean
    }

    @Volatile
    private var logHook: ILogHook? = null

    fun setLogHook(hook: ILogHook) {
        logHook = hook
    }

    fun v(tag: String, format: String, throwable: Throwable? = null, vararg obj: Any) =
        log(LogLevel.LEVEL_VERBOSE, tag, format, throwable, obj)

    fun d(tag: String, format: String, throwable: Throwable? = null, vararg obj: Any) =
        log(LogLevel.LEVEL_DEBUG, tag, format, throwable, obj)

    fun i(tag: String, format: String, throwable: Throwable? = null, vararg obj: Any) =
        log(LogLevel.LEVEL_INFO, tag, format, throwable, obj)

    fun w(tag: String, format: String, throwable: Throwable? = null, vararg obj: Any) =
        log(LogLevel.LEVEL_WARNING, tag, format, throwable, obj)

    fun e(tag: String, format: String, throwable: Throwable? = null, vararg obj: Any) =
        log(LogLevel.LEVEL_ERROR, tag, format, throwable, obj)

    private fun log(level: LogLevel, tag: String, format: String, throwable: Throwable?, obj: Array<out Any>) {
        if (level == LogLevel.LEVEL_NONE || level.ordinal < logLevel.ordinal) return
        val fullTag = if (tagPrefix.isEmpty()) tag else "$tagPrefix $tag"
        val message = if (obj.isEmpty()) format else try {
            String.format(format, *obj)
        } catch (e: java.util.IllegalFormatException) {
            format
        }
        val hook = logHook
        val handled = when (level) {
            LogLevel.LEVEL_VERBOSE -> hook?.v(fullTag, message, throwable)
            LogLevel.LEVEL_DEBUG -> hook?.d(fullTag, message, throwable)
            LogLevel.LEVEL_INFO -> hook?.i(fullTag, message, throwable)
            LogLevel.LEVEL_WARNING -> hook?.w(fullTag, message, throwable)
            else -> hook?.e(fullTag, message, throwable)
        } ?: false
        if (handled) return
        when (level) {
            LogLevel.LEVEL_VERBOSE -> Log.v(fullTag, message, throwable)
            LogLevel.LEVEL_DEBUG -> Log.d(fullTag, message, throwable)
            LogLevel.LEVEL_INFO -> Log.i(fullTag, message, throwable)
            LogLevel.LEVEL_WARNING -> Log.w(fullTag, message, throwable)
            else -> Log.e(fullTag, message, throwable)
        }
    }
}
