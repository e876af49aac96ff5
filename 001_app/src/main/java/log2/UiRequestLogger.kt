/*
 * Adapts LogSink to the UI log with a fixed tag and service name. Every message reads "-- service
 * dispatcher -- message" under tag "PTC.UI.UiRequestDispatcher". info goes straight to
 * ServiceContainer.logger at LogLevel2.VERBOSE, while warn, debug and error go through UiLog. When
 * a throwable is given, warnWithThrowable and error both append ";" and its message.
 */
package log2

import app.di3.ServiceContainer
import logging2.LogLevel2
import logging2.LogSink

class UiRequestLogger() : LogSink {
    private val tag = "UiRequestDispatcher"
    private val serviceName = "service dispatcher"
    override fun info(message: String) {
        val logMsg = "-- $serviceName -- $message"
        ServiceContainer.logger.log(
            level = LogLevel2.VERBOSE,
            tag = "PTC.UI.$tag",
            message = logMsg,
        )
    }

    override fun warnWithThrowable(message: String, throwable: Throwable?) {
        if (throwable == null)
            UiLog.logWarningTagged(tag, "-- $serviceName -- $message")
        else
            UiLog.logWarningTagged(tag, "-- $serviceName -- $message;${throwable.message}")
    }

    override fun warn(message: String) {
        UiLog.logWarningTagged(tag, "-- $serviceName -- $message")
    }

    override fun debug(message: String) {
        UiLog.logDebugTagged(tag, "-- $serviceName -- $message")
    }

    override fun error(message: String, throwable: Throwable?) {
        if (throwable == null)
            UiLog.logErrorTagged(tag, "-- $serviceName -- $message")
        else
            UiLog.logErrorTagged(tag, "-- $serviceName -- $message;${throwable.message}")
    }
}
