/*
 * Implements LogSink by tagging every message with StatisticsRequestDispatcher and prefixing it
 * with "-- service dispatcher -- ". info goes to ServiceContainer.logger at VERBOSE level, while
 * debug and warn go through Logger2. The two variants that take a Throwable add stack trace text
 * when one is given.
 */
package app.statistics

import app.di3.ServiceContainer
import logging.Logger2
import logging2.LogLevel2
import logging2.LogSink

class StatisticsLogger : LogSink {
    val serviceTag = "service dispatcher"

    val logTag: String = "StatisticsRequestDispatcher"

    override fun info(msg: String) {
        ServiceContainer.logger.log(LogLevel2.VERBOSE, logTag, "-- $serviceTag -- $msg")
    }

    override fun debug(msg: String) {
        Logger2.logDebug(logTag, "-- $serviceTag -- $msg")
    }

    override fun warn(msg: String) {
        Logger2.warning(logTag, "-- $serviceTag -- $msg")
    }

    override fun error(msg: String, t: Throwable?) {
        // With a throwable, the text comes from LogHelpers.withStackTrace, given a builder that
        // holds the prefixed message and a ';'. A null result is logged as an empty message.
        val content = if (t == null) {
            "-- $serviceTag -- $msg"
        } else {
            androidx.constraintlayout.motion.widget.LogHelpers.withStackTrace(
                t,
                StringBuilder("-- ").append(serviceTag).append(" -- ").append(msg).append(';'),
                logTag,
                "tag"
            ) ?: ""
        }
        ServiceContainer.logger.log(LogLevel2.ERROR, logTag, content)
    }

    override fun warnWithThrowable(msg: String, t: Throwable?) {
        val content = if (t == null) {
            "-- $serviceTag -- $msg"
        } else {
            androidx.constraintlayout.motion.widget.LogHelpers.withStackTrace(
                t,
                StringBuilder("-- ").append(serviceTag).append(" -- ").append(msg).append(';'),
                logTag,
                "tag"
            ) ?: ""
        }
        Logger2.warning(logTag, content)
    }
}
