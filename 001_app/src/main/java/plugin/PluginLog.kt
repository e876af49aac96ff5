/*
 * Forwards plugin log messages to the logging back ends. Each entry is tagged "PTC.PLUGINMGR."
 * plus the plugin name, and a null message becomes an empty string.
 */
package plugin

import app.di3.ServiceContainer
import logging.Logger2
import logging2.LogLevel2

object PluginLog {
    fun logInfo(pluginName: String, message: String?) {
        Logger2.logDebug("PTC.PLUGINMGR.$pluginName", message ?: "")
    }

    fun logError(pluginName: String, message: String?) {
        ServiceContainer.logger.log(LogLevel2.ERROR, "PTC.PLUGINMGR.$pluginName", message ?: "")
    }

    fun logVerbose(pluginName: String, message: String?) {
        Logger2.logInfo("PTC.PLUGINMGR.$pluginName", message ?: "")
    }

    fun logDebug(pluginName: String, message: String?) {
        Logger2.warning("PTC.PLUGINMGR.$pluginName", message ?: "")
    }

    /**
     * The message and the cause's full stack trace are joined by a semicolon into one entry, and a
     * null message appears here as the text "null".
     */
    fun logErrorWithCause(pluginName: String, message: String?, cause: Throwable) {
        val tag = "PTC.PLUGINMGR.$pluginName"
        Logger2.warning(tag , "$message;${cause.stackTraceToString()}")
    }
}
