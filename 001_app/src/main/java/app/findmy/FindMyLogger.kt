/*
 * Adapts the LogSink calls to the Find My log helpers. Each message is written under
 * FindMyLog.TAG_PREFIX plus tag and framed as `-- prefix -- message`. Calls that carry a throwable
 * append a semicolon and its stack trace to the text.
 */
package app.findmy

import app.di3.ServiceContainer
import logging.Logger2 as ServiceSmartNetworking
import logging2.LogLevel2
import logging2.LogSink

/**
 * Log sink for Find My modules; messages are written as `-- prefix -- message`.
 */
class FindMyLogger(
    val prefix: String,
    val tag: String,
) : LogSink {

    /**
     * Goes straight to the container logger at verbose level rather than through FindMyLog.
     */
    override fun debug(message: String) {
        ServiceContainer.logger.log(
            LogLevel2.VERBOSE,
            FindMyLog.TAG_PREFIX + tag,
            "-- $prefix -- $message",
        )
    }

    override fun info(msg: String) {
        FindMyLog.logTaggedInfo(tag, "-- $prefix -- $msg")
    }

    override fun warn(msg: String) {
        FindMyLog.logVerbose(tag, "-- $prefix -- $msg")
    }

    /**
     * A null throwable writes the framed text alone; otherwise the text becomes `-- p -- msg;`
     * followed by the full trace.
     */
    override fun warnWithThrowable(msg: String, throwable: Throwable?) {
        if (throwable == null) {
            ServiceSmartNetworking.warning(
                FindMyLog.TAG_PREFIX + tag,
                "-- $prefix -- $msg",
            )
        } else {
            ServiceSmartNetworking.warning(
                FindMyLog.TAG_PREFIX + tag,
                "-- $prefix -- $msg;${throwable.stackTraceToString()}",
            )
        }
    }

    override fun error(msg: String, throwable: Throwable?) {
        if (throwable == null) {
            FindMyLog.logTaggedError(tag, "-- $prefix -- $msg")
        } else {
            // Logged here instead of through logTaggedError so the stack trace can be appended at
            // error level.
            ServiceContainer.logger.log(
                LogLevel2.ERROR,
                FindMyLog.TAG_PREFIX + tag,
                "-- $prefix -- $msg;${throwable.stackTraceToString()}",
            )
        }
    }
}
