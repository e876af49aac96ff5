package app.findmy

import app.di3.ServiceContainer
import logging.Logger2 as ServiceSmartNetworking
import logging2.LogLevel2

/**
 * Log helpers for Find My modules; every tag starts with [TAG_PREFIX].
 */
object FindMyLog {

    /** Tag prefix for Find My modules */
    const val TAG_PREFIX = "PTC.FINDMY."

    /**
     * Every helper writes a null message as an empty string.
     */
    @JvmStatic
    fun logInfo(msg: String?) {
        ServiceSmartNetworking.logInfo("$TAG_PREFIX${ServiceContainer.logger}", msg ?: "")
    }

    @JvmStatic
    fun logTaggedInfo(tag: String?, msg: String?) {
        ServiceSmartNetworking.logInfo("$TAG_PREFIX$tag", msg ?: "")
    }

    /**
     * Errors are written through ServiceContainer.logger at ERROR level, not through
     * ServiceSmartNetworking.
     */
    @JvmStatic
    fun logError(msg: String?) {
        val tag = "$TAG_PREFIX${ServiceContainer.logger}"
        ServiceContainer.logger.log(LogLevel2.ERROR, tag, msg ?: "")
    }

    @JvmStatic
    fun logTaggedError(tag: String?, msg: String?) {
        ServiceContainer.logger.log(LogLevel2.ERROR, "$TAG_PREFIX$tag", msg ?: "")
    }

    /**
     * Writes at verbose level under the prefixed tag.
     */
    // The tagged calls under the names that other callers use.
    @JvmStatic
    fun logInfo(tag: String?, msg: String?) = logTaggedInfo(tag, msg)

    @JvmStatic
    fun logError(tag: String?, msg: String?) = logTaggedError(tag, msg)

    @JvmStatic
    fun logVerbose(tag: String?, msg: String?) {
        ServiceSmartNetworking.traceWithDetail("$TAG_PREFIX$tag", msg ?: "")
    }
}
