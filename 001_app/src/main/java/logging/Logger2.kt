package logging

import app.di3.ServiceContainer
import logging2.LogLevel2

/**
 * A static logger over ServiceContainer's logger. The two-argument forms take (tag, message);
 * the one-argument forms log under the logger's own tag.
 */
object Logger2 {
    @JvmStatic
    fun log(message: String) = write(LogLevel2.DEBUG, null, message)

    @JvmStatic
    fun d(tag: String, message: String) = write(LogLevel2.DEBUG, tag, message)

    @JvmStatic
    fun debug(tag: String, message: String) = write(LogLevel2.DEBUG, tag, message)

    @JvmStatic
    fun logDebug(tag: String, message: String) = write(LogLevel2.DEBUG, tag, message)

    @JvmStatic
    fun info(message: String) = write(LogLevel2.INFO, null, message)

    @JvmStatic
    fun info(tag: String, message: String) = write(LogLevel2.INFO, tag, message)

    @JvmStatic
    fun i(tag: String, message: String) = write(LogLevel2.INFO, tag, message)

    @JvmStatic
    fun logInfo(tag: String, message: String) = write(LogLevel2.INFO, tag, message)

    @JvmStatic
    fun notice(tag: String, message: String) = write(LogLevel2.INFO, tag, message)

    @JvmStatic
    fun warn(message: String) = write(LogLevel2.WARN, null, message)

    @JvmStatic
    fun warn(tag: String, message: String) = write(LogLevel2.WARN, tag, message)

    @JvmStatic
    fun warning(tag: String, message: String) = write(LogLevel2.WARN, tag, message)

    @JvmStatic
    fun e(message: String) = write(LogLevel2.ERROR, null, message)

    @JvmStatic
    fun e(tag: String, message: String) = write(LogLevel2.ERROR, tag, message)

    @JvmStatic
    fun e(tag: String, message: String, throwable: Throwable?) = error(tag, message, throwable)

    @JvmStatic
    fun logError(message: String) = write(LogLevel2.ERROR, null, message)

    @JvmStatic
    fun logError(tag: String, message: String) = write(LogLevel2.ERROR, tag, message)

    @JvmStatic
    fun error(tag: String, message: String) = write(LogLevel2.ERROR, tag, message)

    /** An error with its throwable: the stack trace follows the message after ';'. */
    @JvmStatic
    fun error(tag: String, message: String, throwable: Throwable?) =
        write(LogLevel2.ERROR, tag, if (throwable == null) message else message + ";" + throwable.stackTraceToString())

    // The other names that callers of the same logger use.

    @JvmStatic
    fun log(tag: String, message: String) = write(LogLevel2.DEBUG, tag, message)

    @JvmStatic
    fun logd(message: String) = write(LogLevel2.DEBUG, null, message)

    @JvmStatic
    fun logd(tag: String, message: String) = write(LogLevel2.DEBUG, tag, message)

    @JvmStatic
    fun logMessage(message: String) = write(LogLevel2.DEBUG, null, message)

    @JvmStatic
    fun logTagged(tag: String, message: String) = write(LogLevel2.DEBUG, tag, message)

    @JvmStatic
    fun trace(message: String) = write(LogLevel2.VERBOSE, null, message)

    @JvmStatic
    fun traceWithDetail(tag: String, message: String) = write(LogLevel2.VERBOSE, tag, message)

    @JvmStatic
    fun verbose(tag: String, message: String) = write(LogLevel2.VERBOSE, tag, message)

    @JvmStatic
    fun i(message: String) = write(LogLevel2.INFO, null, message)

    @JvmStatic
    fun w(tag: String, message: String) = write(LogLevel2.WARN, tag, message)

    @JvmStatic
    fun error(message: String) = write(LogLevel2.ERROR, null, message)

    @JvmStatic
    fun loge(message: String) = write(LogLevel2.ERROR, null, message)

    @JvmStatic
    fun logError(tag: String, message: String, throwable: Throwable?) = error(tag, message, throwable)

    /** A caught throwable at debug level: its stack trace is the message. */
    @JvmStatic
    fun d(tag: String, throwable: Throwable?) = write(LogLevel2.DEBUG, tag, throwable?.stackTraceToString() ?: "")

    /** A caught exception with no tag of its own: its stack trace at error level. */
    @JvmStatic
    fun logException(throwable: Throwable?) = write(LogLevel2.ERROR, null, throwable?.stackTraceToString() ?: "")

    /** The message with its %-arguments filled in; with no arguments it is returned as given. */
    @JvmStatic
    fun formatMessage(message: String, vararg args: Any?): String =
        if (args.isEmpty()) message else try { String.format(message, *args) } catch (e: IllegalArgumentException) { message }

    /** Whether the application's logger writes at all (the log switch). */
    @JvmStatic
    fun isLoggerEnabled(): Boolean = ServiceContainer.logger.isEnabled

    private fun write(level: LogLevel2, tag: String?, message: String) {
        val logger = ServiceContainer.logger
        logger.log(level, tag ?: logger.tag, message)
    }
}
