package capability

import app.di3.ServiceContainer
import logging2.LogLevel2

/**
 * The log of the capability authentication (open capability service): each message goes to the
 * program's logger under "PTC.OCS." and its tag, as OcsLog writes them.
 */
object AuthLog {
    /** Whether debug output of this log is wanted; read before the detailed build-config warnings. */
    @JvmField
    val loggable: Boolean = true

    private fun log(level: LogLevel2, tag: String, msg: String?) =
        ServiceContainer.logger.log(level, "PTC.OCS.$tag", msg.orEmpty())

    @JvmStatic
    fun d(tag: String, msg: String?) = log(LogLevel2.DEBUG, tag, msg)

    @JvmStatic
    fun debug(tag: String, msg: String?) = log(LogLevel2.DEBUG, tag, msg)

    @JvmStatic
    fun i(tag: String, msg: String?) = log(LogLevel2.INFO, tag, msg)

    @JvmStatic
    fun w(tag: String, msg: String?) = log(LogLevel2.WARN, tag, msg)

    @JvmStatic
    fun error(tag: String, msg: String?) = log(LogLevel2.ERROR, tag, msg)
}
