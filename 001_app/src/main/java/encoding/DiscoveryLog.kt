/*
 * Routes discovery log lines under a shared tag prefix, sending debug, info and warning through
 * Logger2 and errors to the container logger.
 */
package encoding

import app.di3.ServiceContainer
import logging.Logger2
import logging2.LogLevel2

object DiscoveryLog {

    private const val LOG_PREFIX =  "PTC.DISC."

    fun logDebug(tag: String, msg: String?) {
        // Null messages are logged as empty text in every method here.
        Logger2.debug("$LOG_PREFIX$tag", msg ?: "")
    }

    fun logVerbose(msg: String?) {
        // The untagged variants use the container logger's class name as the tag suffix.
        Logger2.info("$LOG_PREFIX${ServiceContainer.logger::class.simpleName}", msg ?: "")
    }

    fun logVerboseTagged(tag: String, msg: String?) {
        Logger2.info("$LOG_PREFIX$tag", msg ?: "")
    }

    fun logWarningTagged(tag: String, msg: String?) {
        Logger2.warn("$LOG_PREFIX$tag", msg ?: "")
    }

    /**
     * Errors go to the container logger directly, not through Logger2.
     */
    fun logError(msg: String?) {
        ServiceContainer.logger.log(LogLevel2.ERROR, "$LOG_PREFIX${ServiceContainer.logger::class.simpleName}", msg ?: "")
    }

    fun logErrorTagged(tag: String, msg: String?) {
        ServiceContainer.logger.log(LogLevel2.ERROR, "$LOG_PREFIX$tag", msg ?: "")
    }

}
