/*
 * Implements LogSink for detection by tagging each message with the dispatcher tag and a source
 * marker, then spreading levels across two loggers. Info goes to the container logger as verbose,
 * warn goes through DetectionLog as debug, and debug goes to Logger2 as info. Throwables have
 * their stack trace appended after a semicolon.
 */
package detection

import app.di3.ServiceContainer
import logging.Logger2 as ServiceSmartNetworking
import logging2.LogLevel2
import logging2.LogSink

class DetectionRequestDispatcher() : LogSink {

    val tagName = "DetectionRequestDispatcher"
    val source = "service dispatcher"
    override fun info(msg: String) {
        ServiceContainer.logger.log(
            LogLevel2.VERBOSE, "PTC.DETECTION.${tagName}",
            "-- $source -- $msg"
        )
    }

    override fun error(msg: String, e: Throwable?) {
        // Without a throwable the message goes through DetectionLog, which adds the same tag
        // prefix.
        if (e == null) {
            DetectionLog.logError(tagName, "-- $source -- $msg")
        } else {
            ServiceContainer.logger.log(
                LogLevel2.ERROR, "PTC.DETECTION.${tagName}",
                "-- $source -- $msg;${e.stackTraceToString()}"
            )
        }
    }

    override fun warn(msg: String) {
        DetectionLog.logMessage(tagName, "-- $source -- $msg")
    }

    override fun warnWithThrowable(msg: String, e: Throwable?) {
        if (e == null) {
            ServiceSmartNetworking.warning("PTC.DETECTION.${tagName}", "-- $source -- $msg")
        } else {
            ServiceSmartNetworking.warning("PTC.DETECTION.${tagName}", "-- $source -- $msg;${e.stackTraceToString()}")
        }
    }

    override fun debug(msg: String) {
        ServiceSmartNetworking.logInfo("PTC.DETECTION.${tagName}", "-- $source -- $msg")
    }

}
