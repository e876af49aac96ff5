/*
 * Sends log messages for the beacon area to the shared logging back end, prefixing every tag with
 * "PTC.BEACON.", so tag "Scan" is written as "PTC.BEACON.Scan". Debug, info and warning go through
 * the top-level functions of the logging package. Errors go straight to ServiceContainer.logger at
 * LogLevel2.ERROR. A null message is logged as an empty string.
 */
package app.log3

import app.di3.ServiceContainer
import logging.logDebug
import logging.logInfo
import logging.logWarning
import logging2.LogLevel2

object BeaconLog {

    fun logDebugTagged(tag: String, message: String?) {
        logDebug(
            tag = "PTC.BEACON.$tag",
            message = message ?: "",
        )
    }

    fun logInfoTagged(tag: String, message: String?) {
        logInfo(
            tag = "PTC.BEACON.$tag",
            message = message ?: "",
        )
    }

    fun logWarningTagged(tag: String, message: String?) {
        logWarning(
            tag = "PTC.BEACON.$tag",
            message = message ?: "",
        )
    }

    fun logErrorTagged(tag: String, message: String?) {
        ServiceContainer.logger.log(
            level = LogLevel2.ERROR,
            tag = "PTC.BEACON.$tag",
            message = message ?: "",
        )
    }

    /**
     * Joins the caller's text and the throwable's own message with a semicolon. For example,
     * "connect failed" with a throwable whose message is "timeout" logs "connect failed;timeout".
     * A throwable with no message gives "connect failed;null", because Kotlin templates print null
     * as text.
     */
    fun logErrorWithException(tag: String, message: String, throwable: Throwable) {
        ServiceContainer.logger.log(
            level = LogLevel2.ERROR,
            tag = "PTC.BEACON.$tag",
            message = "$message;${throwable.message}",
        )
    }
    // The same calls under the other names callers use.
    fun d(tag: String, message: String?) = logDebugTagged(tag, message)
    fun debug(tag: String, message: String?) = logDebugTagged(tag, message)
    /**
     * log is a debug-level name, not an info one.
     */
    fun log(tag: String, message: String?) = logDebugTagged(tag, message)
    fun i(tag: String, message: String?) = logInfoTagged(tag, message)
    fun info(tag: String, message: String?) = logInfoTagged(tag, message)
    fun e(tag: String, message: String?) = logErrorTagged(tag, message)
    fun error(tag: String, message: String?) = logErrorTagged(tag, message)
}
