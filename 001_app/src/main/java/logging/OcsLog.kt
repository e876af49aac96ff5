/*
 * Sends tagged messages to the app's logger. info, error and verbose go through ServiceContainer's
 * logger under a PTC.OCS. category built from the first argument, and a null content is logged as
 * empty text. debug instead goes to the aliased Logger2 as a warning under a fixed category.
 */
package logging

import app.di3.ServiceContainer
import logging.Logger2 as ServiceSmartNetworking
import logging2.LogLevel2

internal object OcsLog {
    fun info(message: String, content: String?) {
        val category = "PTC.OCS.$message"
        ServiceContainer.logger.log(LogLevel2.INFO, category, content.orEmpty())
    }

    fun error(message: String, content: String?) {
        val category = "PTC.OCS.$message"
        ServiceContainer.logger.log(LogLevel2.ERROR, category, content.orEmpty())
    }

    fun verbose(message: String, content: String?) {
        val category = "PTC.OCS.$message"
        ServiceContainer.logger.log(LogLevel2.VERBOSE, category, content.orEmpty())
    }

    fun debug(message: String) {
        val category = "PTC.OCS.OCS"
        ServiceSmartNetworking.warning(category, message)
    }
}
