package applog

import logging.Logger2

/**
 * A static tag logger: (tag, message) at debug, info, warning or error level, written through
 * logging.Logger2.
 */
object AppLog {
    @JvmStatic
    fun d(tag: String, msg: String) = Logger2.debug(tag, msg)

    @JvmStatic
    fun debug(tag: String, msg: String) = Logger2.debug(tag, msg)

    @JvmStatic
    fun log(tag: String, msg: String) = Logger2.debug(tag, msg)

    @JvmStatic
    fun logMessageWithTag(tag: String, msg: String) = Logger2.debug(tag, msg)

    @JvmStatic
    fun i(tag: String, msg: String) = Logger2.info(tag, msg)

    @JvmStatic
    fun info(tag: String, msg: String) = Logger2.info(tag, msg)

    @JvmStatic
    fun notice(tag: String, msg: String) = Logger2.info(tag, msg)

    @JvmStatic
    fun logInfoWithTag(tag: String, msg: String) = Logger2.info(tag, msg)

    @JvmStatic
    fun w(tag: String, msg: String) = Logger2.warn(tag, msg)

    @JvmStatic
    fun warn(tag: String, msg: String) = Logger2.warn(tag, msg)

    @JvmStatic
    fun logWarningWithTag(tag: String, msg: String) = Logger2.warn(tag, msg)

    @JvmStatic
    fun e(tag: String, msg: String) = Logger2.error(tag, msg)

    @JvmStatic
    fun error(msg: String) = Logger2.error(msg)

    @JvmStatic
    fun error(tag: String, msg: String) = Logger2.error(tag, msg)

    @JvmStatic
    fun error(tag: String, msg: String, throwable: Throwable?) = Logger2.error(tag, msg, throwable)

    @JvmStatic
    fun errorWithThrowable(tag: String, msg: String, throwable: Throwable?) = Logger2.error(tag, msg, throwable)

    @JvmStatic
    fun d(tag: String, msg: String, throwable: Throwable?) =
        Logger2.debug(tag, if (throwable == null) msg else msg + ";" + throwable.stackTraceToString())
}
