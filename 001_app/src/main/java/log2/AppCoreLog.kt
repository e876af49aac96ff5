/*
 * Writes app-core log messages at verbose, debug, info, warning and error levels. The Tagged
 * methods append the caller's tag. logDebug, logInfo and logError take no tag and append
 * ServiceContainer.logger.tag instead, so a tag of "Main" gives "PTC.APPCORE.Main". Debug, info
 * and warning go through the logging package's top-level functions. Verbose and error go straight
 * to ServiceContainer.logger with a LogLevel2. A null message is logged as empty.
 */
package log2

import app.di3.ServiceContainer
import logging.logDebug
import logging.logInfo
import logging.logWarning
import logging2.LogLevel2

/**
 * Logging helpers for tags prefixed with "PTC.APPCORE.".
 */
object AppCoreLog {
    /**
     * Logs a verbose message.
     * 記錄詳細訊息。
     */
    fun logVerboseTagged(tag: String, message: String?) {
        ServiceContainer.logger.log(
            level = LogLevel2.VERBOSE,
            tag = "PTC.APPCORE.$tag",
            message = message ?: "",
        )
    }

    /**
     * Logs a debug message.
     * 記錄除錯訊息。
     */
    fun logDebug(message: String?) {
        logDebug(
            tag = "PTC.APPCORE.${ServiceContainer.logger.tag}",
            message = message ?: "",
        )
    }

    /**
     * Logs a debug message with specified tag.
     * 使用指定標籤記錄除錯訊息。
     */
    fun logDebugTagged(tag: String, message: String?) {
        logDebug(
            tag = "PTC.APPCORE.$tag",
            message = message ?: "",
        )
    }

    /**
     * Logs an info message.
     * 記錄資訊。
     */
    fun logInfo(message: String?) {
        logInfo(
            tag = "PTC.APPCORE.${ServiceContainer.logger.tag}",
            message = message ?: "",
        )
    }

    /**
     * Logs an info message of a specified tag.
     * 記錄指定標籤的資訊。
     */
    fun logInfoTagged(tag: String, message: String?) {
        logInfo(
            tag = "PTC.APPCORE.$tag",
            message = message ?: "",
        )
    }

    /**
     * Logs a warn message.
     * 記錄警告訊息。
     */
    fun logWarningTagged(tag: String, message: String?) {
        logWarning(
            tag = "PTC.APPCORE.$tag",
            message = message ?: "",
        )
    }

    /**
     * The tag is built from ServiceContainer.logger.tag, read again on every call rather than
     * stored here.
     */
    fun logError(message: String?) {
        ServiceContainer.logger.log(
            level = LogLevel2.ERROR,
            tag = "PTC.APPCORE.${ServiceContainer.logger.tag}",
            message = message ?: "",
        )
    }

    fun logErrorTagged(tag: String, message: String?) {
        ServiceContainer.logger.log(
            level = LogLevel2.ERROR,
            tag = "PTC.APPCORE.$tag",
            message = message ?: "",
        )
    }
    /**
     * Takes an Exception rather than a Throwable, and logs "message;e.message". An exception with
     * no message gives text such as "load failed;null", since Kotlin templates print null as text.
     */
    fun logErrorWithException(tag: String, message: String, e: Exception) {
        ServiceContainer.logger.log(
            level = LogLevel2.ERROR,
            tag = "PTC.APPCORE.$tag",
            message = "${message};${e.message}",
        )
    }
    // The same logging calls under the other names callers use.
    fun logVerbose(tag: String, message: String?) = logVerboseTagged(tag, message)
    fun logWarnTagged(tag: String, message: String?) = logWarningTagged(tag, message)
    /**
     * logMessage maps to the untagged logInfo, so it logs at info level under the shared
     * ServiceContainer.logger.tag, not under a caller tag.
     */
    fun logMessage(message: String?) = logInfo(message)
    fun logException(tag: String, message: String, e: Exception) = logErrorWithException(tag, message, e)
    fun d(tag: String, message: String?) = logDebugTagged(tag, message)
    fun debug(tag: String, message: String?) = logDebugTagged(tag, message)
    fun i(tag: String, message: String?) = logInfoTagged(tag, message)
    fun info(tag: String, message: String?) = logInfoTagged(tag, message)
    /**
     * w and warn both reach logWarningTagged, the same method logWarnTagged reaches, so all three
     * write identical output.
     */
    fun w(tag: String, message: String?) = logWarningTagged(tag, message)
    fun warn(tag: String, message: String?) = logWarningTagged(tag, message)
    fun e(tag: String, message: String?) = logErrorTagged(tag, message)
    fun error(tag: String, message: String?) = logErrorTagged(tag, message)
    /**
     * sysLogw and sysLoge are plain warning and error names, with the same "PTC.APPCORE." prefix
     * as the other calls.
     */
    fun sysLogw(tag: String, message: String?) = logWarningTagged(tag, message)
    fun sysLoge(tag: String, message: String?) = logErrorTagged(tag, message)
}
