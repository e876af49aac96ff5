/*
 * Adapts the LogSink interface to DeviceManagerLog, prefixing every message with "-- service
 * dispatcher --" and logging under the tag DeviceManagerRequestDispatcher. Info messages go out at
 * verbose level, and error picks errorWithCause when a throwable is given, so the cause is
 * appended after a semicolon.
 */
package devicemanager

import logging.Logger2
import logging2.LogSink

class DeviceManagerLogger : LogSink {

    val serviceName = "service dispatcher"
    val tag = "DeviceManagerRequestDispatcher"

    /**
     * LogSink info has no matching DeviceManagerLog method, so it is written at verbose level.
     */
    override fun info(message: String) {
        DeviceManagerLog.verbose(tag, "-- $serviceName -- $message")
    }

    override fun error(message: String, throwable: Throwable?) {
        if (throwable == null) {
            DeviceManagerLog.error(tag, "-- $serviceName -- $message")
        } else {
            DeviceManagerLog.errorWithCause(tag, "-- $serviceName -- $message", throwable)
        }
    }

    override fun warn(message: String) {
        DeviceManagerLog.warn(tag, "-- $serviceName -- $message")
    }

    /**
     * Calls Logger2.warning directly, so the tag prefix is repeated here; a
     * throwable is appended after a semicolon.
     */
    override fun warnWithThrowable(message: String, throwable: Throwable?) {
        if (throwable == null) {
            Logger2.warning(
                "PTC.DEVICEMGR.$tag",
                "-- $serviceName -- $message"
            )
        } else {
            Logger2.warning(
                "PTC.DEVICEMGR.$tag",
                "-- $serviceName -- $message;$throwable"
            )
        }
    }

    override fun debug(message: String) {
        DeviceManagerLog.debug(tag, "-- $serviceName -- $message")
    }
}
