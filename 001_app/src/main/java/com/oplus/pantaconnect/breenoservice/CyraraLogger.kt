/*
 * Prefixes every tag with "PTC.BREENOSVC." and turns a null message into an empty string. For
 * example, logDebug("OplusCyraraGazeImpl", msg) writes under "PTC.BREENOSVC.OplusCyraraGazeImpl".
 */
package com.oplus.pantaconnect.breenoservice

import app.di3.ServiceContainer
import logging.LogUtil
import logging.LogLevel

object CyraraLogger {

    /**
     * Takes no tag argument. Its tag is the prefix plus the container logger's own tag, and it
     * logs at debug level.
     */
    @JvmStatic
    fun logVerbose(message: String?) {
        val builder = StringBuilder("PTC.BREENOSVC.")
        LogUtil.debug(builder.append(ServiceContainer.instance.logger.tag).toString(), message ?: "")
    }

    @JvmStatic
    fun logInfo(tag: String, message: String?) {
        val fullTag = "PTC.BREENOSVC." + tag
        LogUtil.info(fullTag, message ?: "")
    }

    @JvmStatic
    fun logDebug(tag: String, message: String?) {
        val fullTag = "PTC.BREENOSVC." + tag
        LogUtil.debug(fullTag, message ?: "")
    }

    @JvmStatic
    fun logWarning(tag: String, message: String?) {
        val fullTag = "PTC.BREENOSVC." + tag
        LogUtil.warn(fullTag, message ?: "")
    }

    /**
     * Unlike the other levels, errors go through the container's logger with LogLevel.ERROR rather
     * than through LogUtil.
     */
    @JvmStatic
    fun logError(tag: String, message: String?) {
        val fullTag = "PTC.BREENOSVC." + tag
        ServiceContainer.instance.logger.log(LogLevel.ERROR, fullTag, message ?: "")
    }
}
