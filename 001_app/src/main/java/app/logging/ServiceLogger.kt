package app.logging

import app.di3.ServiceContainer
import logging.Logger2
import logging2.LogLevel2

/**
 * Each method logs under the tag PTC.SERVICE.<moduleName> and sends an empty string when the
 * message is null.
 */
object ServiceLogger {
    fun logInfo(moduleName: String, message: String?) {
        val tag = "PTC.SERVICE.$moduleName"
        Logger2.debug(tag, message ?: "")
    }

    fun logError(moduleName: String, message: String?) {
        val tag = "PTC.SERVICE.$moduleName"
        // Errors go straight to the container logger.
        ServiceContainer.logger.log(LogLevel2.ERROR, tag, message ?: "")
    }

    fun logVerbose(moduleName: String, message: String?) {
        val tag = "PTC.SERVICE.$moduleName"
        Logger2.info(tag, message ?: "")
    }

    fun logDebug(moduleName: String, message: String?) {
        val tag = "PTC.SERVICE.$moduleName"
        ServiceContainer.logger.log(LogLevel2.VERBOSE, tag, message ?: "")
    }

    fun logFatal(moduleName: String, message: String?) {
        val tag = "PTC.SERVICE.$moduleName"
        Logger2.warn(tag, message ?: "")
    }
    fun d(moduleName: String, message: String?) = logDebug(moduleName, message)
}
