package log

import logging.Logger2

/**
 * Tagged logging through the program's logger (ServiceContainer.logger); a call without a tag
 * logs under "PTC".
 */
object Logger {
    private const val DEFAULT_TAG = "PTC"

    fun d(tag: String, msg: String?) = Logger2.logDebug(tag, msg ?: "")
    fun d(msg: String?) = d(DEFAULT_TAG, msg)
    fun debug(tag: String, msg: String?) = d(tag, msg)
    fun debug(msg: String?) = d(DEFAULT_TAG, msg)
    fun i(tag: String, msg: String?) = Logger2.logInfo(tag, msg ?: "")
    fun i(msg: String?) = i(DEFAULT_TAG, msg)
    @JvmStatic
    fun info(tag: String, msg: String?) = i(tag, msg)
    fun info(msg: String?) = i(DEFAULT_TAG, msg)
    fun w(tag: String, msg: String?) = Logger2.warning(tag, msg ?: "")
    fun w(msg: String?) = w(DEFAULT_TAG, msg)
    @JvmStatic
    fun warn(tag: String, msg: String?) = w(tag, msg)
    fun warn(msg: String?) = w(DEFAULT_TAG, msg)
    fun e(tag: String, msg: String?) = Logger2.logError(tag, msg ?: "")
    fun e(msg: String?) = e(DEFAULT_TAG, msg)
    fun error(tag: String, msg: String?) = e(tag, msg)
    fun error(msg: String?) = e(DEFAULT_TAG, msg)
}
