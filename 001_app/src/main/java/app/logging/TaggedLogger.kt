/*
 * Adapts the LogSink interface to ServiceLogger, prefixing every message with "-- name --" and
 * passing tag as the module name. Plain calls go through ServiceLogger's methods. The two
 * throwable branches build the "PTC.SERVICE." tag themselves and call a back end directly with the
 * message, ';' and the throwable text.
 */
package app.logging

import androidx.activity.result.LogTextHelpers
import androidx.constraintlayout.motion.widget.LogHelpers
import app.di3.ServiceContainer
import logging.Logger2 as ServiceSmartNetworking
import logging2.LogLevel2
import logging2.LogSink

class TaggedLogger(
    private val name: String,
    private val tag: String
) : LogSink {

    override fun info(msg: String) {
        ServiceLogger.logDebug(tag, "-- $name -- $msg")
    }

    override fun error(msg: String, t: Throwable?) {
        if (t == null) {
            ServiceLogger.logError(tag, "-- $name -- $msg")
        } else {
            // Built here because this branch skips ServiceLogger; it has to match the tag
            // ServiceLogger would produce.
            val serviceTag = "PTC.SERVICE.$tag"
            // Message, ';' and the throwable's details
            val stack = LogHelpers.withStackTrace(t, LogTextHelpers.builderWithChar("-- $name -- $msg", ';'), serviceTag, "tag")
            // A null result from withStackTrace is logged as an empty message.
            ServiceContainer.logger.log(LogLevel2.ERROR, serviceTag, stack.orEmpty())
        }
    }

    override fun warn(msg: String) {
        ServiceLogger.logInfo(tag, "-- $name -- $msg")
    }

    override fun warnWithThrowable(msg: String, t: Throwable?) {
        if (t == null) {
            ServiceLogger.logFatal(tag, "-- $name -- $msg")
        } else {
            val serviceTag = "PTC.SERVICE.$tag"
            val stack = LogHelpers.withStackTrace(t, LogTextHelpers.builderWithChar("-- $name -- $msg", ';'), serviceTag, "tag").orEmpty()
            ServiceSmartNetworking.warning(serviceTag, stack)
        }
    }

    override fun debug(msg: String) {
        ServiceLogger.logVerbose(tag, "-- $name -- $msg")
    }
}
