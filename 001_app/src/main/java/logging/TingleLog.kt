package logging

import app.di3.ServiceContainer
import logging2.LogLevel2

/**
 * Log of the Tingle IPC caller checks, under the "Tingle" category.
 */
object TingleLog {
    @JvmStatic
    fun log(message: String) {
        ServiceContainer.logger.log(LogLevel2.INFO, "Tingle", message)
    }
}
