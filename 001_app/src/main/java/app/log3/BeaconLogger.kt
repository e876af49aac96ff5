/*
 * Adapts the LogSink interface to the beacon log for one named service. Every message becomes "--
 * serviceName -- message", logged under "PTC.BEACON." plus the given tag. info is written at
 * LogLevel2.VERBOSE straight to ServiceContainer.logger, while warn, debug and error pass through
 * BeaconLog.
 */
package app.log3

import app.di3.ServiceContainer
import logging2.LogLevel2
import logging2.LogSink

class BeaconLogger(
    private val serviceName: String,
    private val tag: String
) : LogSink {
    override fun info(message: String) {
        val logMsg = "-- $serviceName -- $message"
        ServiceContainer.logger.log(
            level = LogLevel2.VERBOSE,
            tag = "PTC.BEACON.$tag",
            message = logMsg,
        )
    }

    override fun warnWithThrowable(message: String, throwable: Throwable?) {
        if (throwable == null) {
            BeaconLog.logWarningTagged(tag, "-- $serviceName -- $message")
        } else {
            BeaconLog.logWarningTagged(tag, "-- $serviceName -- $message;${throwable.message}")
        }
    }

    override fun warn(message: String) {
        BeaconLog.logWarningTagged(tag, "-- $serviceName -- $message")
    }

    override fun debug(message: String) {
        BeaconLog.logDebugTagged(tag, "-- $serviceName -- $message")
    }

    /**
     * With a throwable, the call goes to logErrorWithException, which appends ";" and the
     * throwable's message after the prefixed text.
     */
    override fun error(message: String, throwable: Throwable?) {
        if (throwable == null) {
            BeaconLog.logErrorTagged(tag, "-- $serviceName -- $message")
        } else {
            BeaconLog.logErrorWithException(tag, "-- $serviceName -- $message", throwable)
        }
    }
}
