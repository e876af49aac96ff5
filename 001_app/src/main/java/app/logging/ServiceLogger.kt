/*
 * Routes service log calls to one of two back ends, Logger2 or the container's logger, under a tag
 * made of "PTC.SERVICE." and the module name. The levels written don't follow the method names:
 * logInfo writes at debug, logVerbose at info, logDebug at VERBOSE, logFatal at warn and logError
 * at ERROR. A null message is logged as an empty string.
 */
package app.logging

import app.di3.ServiceContainer
import logging.Logger2
import logging2.LogLevel2

object ServiceLogger {
    @JvmStatic fun logInfo(moduleName: String, message: String?) {
        val tag = "PTC.SERVICE.$moduleName"
        Logger2.debug(tag, message ?: "")
    }

    @JvmStatic fun logError(moduleName: String, message: String?) {
        val tag = "PTC.SERVICE.$moduleName"
        ServiceContainer.logger.log(LogLevel2.ERROR, tag, message ?: "")
    }

    @JvmStatic fun logVerbose(moduleName: String, message: String?) {
        val tag = "PTC.SERVICE.$moduleName"
        Logger2.info(tag, message ?: "")
    }

    @JvmStatic fun logDebug(moduleName: String, message: String?) {
        val tag = "PTC.SERVICE.$moduleName"
        ServiceContainer.logger.log(LogLevel2.VERBOSE, tag, message ?: "")
    }

    @JvmStatic fun logFatal(moduleName: String, message: String?) {
        val tag = "PTC.SERVICE.$moduleName"
        Logger2.warn(tag, message ?: "")
    }
    /**
     * d goes to logDebug, so it writes at VERBOSE through the container's logger.
     */
    @JvmStatic fun d(moduleName: String, message: String?) = logDebug(moduleName, message)
    // the other short names callers use: log writes at DEBUG, i at INFO (as logInfo and logVerbose)
    @JvmStatic fun log(moduleName: String, message: String?) = logInfo(moduleName, message)
    @JvmStatic fun i(moduleName: String, message: String?) = logVerbose(moduleName, message)
}
