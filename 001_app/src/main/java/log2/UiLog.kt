/*
 * Writes UI log messages under tags that start with "PTC.UI.". Every method is @JvmStatic, so Java
 * callers reach them as static methods of the class. Debug, info and warning go to the logging
 * package's top-level functions, which are named in full wherever this object has a member of the
 * same name. Errors go straight to ServiceContainer.logger at LogLevel2.ERROR. A null message
 * becomes an empty string.
 */
package log2

import app.di3.ServiceContainer
import logging.logDebug
import logging.logInfo
import logging.logWarning
import logging2.LogLevel2

/**
 * Logging helpers for tags prefixed with "PTC.UI.".
 */
object UiLog {
    /**
     * Logs a debug message.
     * 記錄除錯訊息。
     */
    @JvmStatic fun logDebug(message: String?) {
        // The tag is ServiceContainer.logger.tag read on each call. This one-argument logDebug is
        // told apart from the two-argument one only by argument count.
        logging.logDebug(
            tag = "PTC.UI.${ServiceContainer.logger.tag}",
            message = message ?: "",
        )
    }

    /**
     * Logs a debug message with specified tag.
     * 使用指定標籤記錄除錯訊息。
     */
    @JvmStatic fun logDebugTagged(tag: String, message: String?) {
        logging.logDebug(
            tag = "PTC.UI.$tag",
            message = message ?: "",
        )
    }

    /**
     * Logs an info message with specified tag.
     * 使用指定標籤記錄資訊訊息。
     */
    @JvmStatic fun logInfoTagged(tag: String, message: String?) {
        logging.logInfo(
            tag = "PTC.UI.$tag",
            message = message ?: "",
        )
    }

    /**
     * Logs a warning message with specified tag.
     * 使用指定標籤記錄警告訊息。
     */
    @JvmStatic fun logWarningTagged(tag: String, message: String?) {
        logWarning(
            tag = "PTC.UI.$tag",
            message = message ?: "",
        )
    }

    @JvmStatic fun logErrorTagged(tag: String, message: String?) {
        ServiceContainer.logger.log(
            level = LogLevel2.ERROR,
            tag = "PTC.UI.$tag",
            message = message ?: "",
        )
    }

    /**
     * Logs only the throwable's message, with no caller text. A throwable whose message is null
     * logs an empty string, not "null".
     */
    @JvmStatic fun logError(tag: String, throwable: Throwable) {
        ServiceContainer.logger.log(
            level = LogLevel2.ERROR,
            tag = "PTC.UI.$tag",
            message = throwable.message?: "",
        )
    }

    // The same calls under the other names callers use.
    @JvmStatic fun d(tag: String, message: String?) = logDebugTagged(tag, message)
    @JvmStatic fun i(tag: String, message: String?) = logInfoTagged(tag, message)
    @JvmStatic fun w(tag: String, message: String?) = logWarningTagged(tag, message)
    @JvmStatic fun logWarnTagged(tag: String, message: String?) = logWarningTagged(tag, message)
    @JvmStatic fun e(tag: String, message: String?) = logErrorTagged(tag, message)
    @JvmStatic fun logExceptionTagged(tag: String, throwable: Throwable) = logError(tag, throwable)
    @JvmStatic fun logInfo(tag: String, message: String?) = logInfoTagged(tag, message)
    @JvmStatic fun logDebug(tag: String, message: String?) = logDebugTagged(tag, message)
    /**
     * log is the untagged debug call, so it writes under "PTC.UI." plus
     * ServiceContainer.logger.tag rather than a caller tag.
     */
    @JvmStatic fun log(message: String?) = logDebug(message)
}
