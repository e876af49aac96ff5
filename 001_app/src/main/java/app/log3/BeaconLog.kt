package app.log3

import app.di3.ServiceContainer
import logging.logDebug
import logging.logInfo
import logging.logWarning
import logging2.LogLevel2

/**
 * Same shape as the other log objects, with tags prefixed "PTC.BEACON.". Null messages become
 * empty strings.
 */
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
            logLevel = LogLevel2.ERROR,
            tag = "PTC.BEACON.$tag",
            message = message ?: "",
        )
    }

    /**
     * Logs "message;throwable message". A throwable with a null message gives "...;null".
     */
    fun logErrorWithException(tag: String, message: String, throwable: Throwable) {
        ServiceContainer.logger.log(
            logLevel = LogLevel2.ERROR,
            tag = "PTC.BEACON.$tag",
            message = "$message;${throwable.message}",
        )
    }
}
