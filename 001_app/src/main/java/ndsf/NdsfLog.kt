/*
 * Reports error messages under one fixed tag through the container logger, writing null as empty.
 */
package ndsf

import app.di3.ServiceContainer
import logging2.LogLevel2

object NdsfLog {

    fun logError(msg: String?) {
        ServiceContainer.logger.log(LogLevel2.ERROR, "PTC.NDSF.NdsfProxy", msg ?: "")
    }
}
