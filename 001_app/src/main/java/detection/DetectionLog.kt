/*
 * Adds the PTC.DETECTION. prefix to tags and turns null messages into an empty string, sending
 * debug text to Logger2 and errors to the container's logger.
 */
package detection

import app.di3.ServiceContainer
import logging.Logger2 as ServiceSmartNetworking
import logging2.LogLevel2

object DetectionLog {
    fun logMessage(tagName: String, message: String?) {
        ServiceSmartNetworking.logDebug("PTC.DETECTION.${tagName}", message ?: "")
    }

    fun logError(tagName: String, message: String?) {
        ServiceContainer.logger.log(LogLevel2.ERROR, "PTC.DETECTION.${tagName}", message ?: "")
    }
}
