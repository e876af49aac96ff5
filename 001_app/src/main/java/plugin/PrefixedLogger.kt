/*
 * Implements LogSink by putting "-- label -- " in front of every message and logging it under
 * "PTC.PLUGINMGR." plus tag. Some calls write to the service container's logger directly and
 * others go through PluginLog. PluginLog receives the bare tag because it adds the
 * "PTC.PLUGINMGR." part itself, so both routes log under the same tag.
 */
package plugin

import app.di3.ServiceContainer
import logging2.LogLevel2
import logging2.LogSink

class PrefixedLogger(val label: String, val tag: String) : LogSink {

    override fun info(message: String) {
        val prefixedMessage = "-- $label -- $message"
        ServiceContainer.logger.log(LogLevel2.VERBOSE, "PTC.PLUGINMGR.$tag", prefixedMessage)
    }

    /**
     * With a cause, the stack trace follows a semicolon: label "Init" and message "failed" give
     * "-- Init -- failed;" followed by the trace.
     */
    override fun error(message: String, cause: Throwable?) {
        val prefixedMessage = "-- $label -- $message"
        if (cause == null) {
            PluginLog.logError(tag, prefixedMessage)
        } else {
            ServiceContainer.logger.log(
                LogLevel2.ERROR,
                "PTC.PLUGINMGR.$tag",
                "$prefixedMessage;${cause.stackTraceToString()}",
            )
        }
    }

    override fun warn(message: String) {
        val prefixedMessage = "-- $label -- $message"
        PluginLog.logInfo(tag, prefixedMessage)
    }

    override fun warnWithThrowable(message: String, throwable: Throwable?) {
        val prefixedMessage = "-- $label -- $message"
        if (throwable == null) {
            PluginLog.logDebug(tag, prefixedMessage)
        } else {
            PluginLog.logErrorWithCause(tag, prefixedMessage, throwable)
        }
    }

    override fun debug(message: String) {
        val prefixedMessage = "-- $label -- $message"
        PluginLog.logVerbose(tag, prefixedMessage)
    }
}
