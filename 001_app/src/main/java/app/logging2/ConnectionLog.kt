package app.logging2

import app.di3.ServiceContainer
import logging.Logger2
import logging2.LogLevel2

/**
 * 连接日志工具类。
 */
object ConnectionLog {

    /**
     * 打印 Info 级别的日志信息。
     *
     * @param msg 日志信息。
     */
    fun i(msg: String?) {
        // The tag suffix is read from the container logger on every call. A null message is logged
        // as an empty string.
        Logger2.debug("PTC.CONN.${ServiceContainer.logger.tag}", msg ?: "")
    }

    /**
     * 打印 Info 级别的日志信息。
     *
     * @param tag 自定义 tag。
     * @param msg 日志信息。
     */
    fun i(tag: String, msg: String?) {
        // The caller's tag is appended after "PTC.CONN.", so "Gatt" becomes "PTC.CONN.Gatt".
        Logger2.debug("PTC.CONN.$tag", msg ?: "")
    }

    /**
     * 打印 Error 级别的日志信息。
     *
     * @param msg 日志信息。
     */
    fun e(msg: String?) {
        ServiceContainer.logger.log(LogLevel2.ERROR, "PTC.CONN.${ServiceContainer.logger.tag}", msg ?: "")
    }

    /**
     * 打印 Error 级别的日志信息。
     *
     * @param tag 自定义 tag。
     * @param msg 日志信息。
     */
    fun e(tag: String, msg: String?) {
        ServiceContainer.logger.log(LogLevel2.ERROR, "PTC.CONN.$tag", msg ?: "")
    }

    /**
     * 打印 Error 级别的日志信息。
     *
     * @param subTag 二级 subTag 类别标识.
     * @param msg 要 log 的内容
     * @param throwable 异常
     */
    fun e(subTag: String, msg: String, throwable: Throwable) {
        // The stack trace follows the message after a semicolon, for example "open
        // failed;java.io.IOException: ...".
        ServiceContainer.logger.log(LogLevel2.ERROR, "PTC.CONN.$subTag", "$msg;${throwable.stackTraceToString()}")
    }

    /**
     * 打印 Warn 级别的日志信息。
     *
     * @param msg 日志信息。
     */
    fun w(msg: String?) {
        Logger2.warn("PTC.CONN.${ServiceContainer.logger.tag}", msg ?: "")
    }

    /**
     * 打印 Warn 级别的日志信息。
     *
     * @param tag 自定义 tag。
     * @param msg 日志信息。
     */
    fun w(tag: String, msg: String?) {
        Logger2.warn("PTC.CONN.$tag", msg ?: "")
    }

    /**
     * 打印 VERBOSE 级别的日志信息。
     *
     * @param msg 日志信息。
     */
    fun v(msg: String?) {
        // Verbose output is sent to the container logger, not the networking log.
        ServiceContainer.logger.log(LogLevel2.VERBOSE, "PTC.CONN.${ServiceContainer.logger.tag}", msg ?: "")
    }

    /**
     * 打印 v 级别的日志信息。
     *
     * @param tag 自定义 tag。
     * @param msg 日志信息。
     */
    fun v(tag: String, msg: String?) {
        ServiceContainer.logger.log(LogLevel2.VERBOSE, "PTC.CONN.$tag", msg ?: "")
    }

    /**
     * 打印警告信息的纯文本方法。
     *
     * @param msg 日志信息。
     */
    fun wh(msg: String?) {
        Logger2.warn("PTC.CONN.${ServiceContainer.logger.tag}", msg ?: "")
    }

    /**
     * 打印异常信息的纯文本方法。此方法只记录异常信息
     *
     * @param tag tag。
     * @param exception 异常。
     */
    fun wh(tag: String, exception: Exception) {
        // Only the exception message is kept, with no stack trace. A null message is logged as an
        // empty string.
        Logger2.warn("PTC.CONN.$tag", exception.message ?: "")
    }

    /**
     * 打印警告信息的部分文本方法。
     *
     * @param tag 自定义 tag。
     * @param msg 日志信息。
     */
    fun wh(tag: String, msg: String?) {
        Logger2.warn("PTC.CONN.$tag", msg ?: "")
    }

    /**
     * 打印 Warn 级别的日志信息。
     *
     * @param subTag 二级 subTag 类别标识.
     * @param msg 要 log 的内容
     * @param throwable 异常
     */
    fun wh(subTag: String, msg: String, throwable: Throwable) {
        // Same message and stack trace format as the three-argument e, but sent at warning level.
        Logger2.warn("PTC.CONN.$subTag", "$msg;${throwable.stackTraceToString()}")
    }
    // The same calls under the other names callers use: info and debug lines go through i, warnings
    // through w (alerts through wh), errors through e and verbose lines through v.
    @JvmStatic fun logConnectionInfoWithTag(tag: String, msg: String?) = i(tag, msg)
    fun logConnectionInfoById(tag: String, msg: String?) = i(tag, msg)
    fun logConnectionWithTag(tag: String, msg: String?) = i(tag, msg)
    fun logConnectionInfo(msg: String?) = i(msg)
    fun logConnectionInfo(tag: String, msg: String?) = i(tag, msg)
    fun info(tag: String, msg: String?) = i(tag, msg)
    fun logI(tag: String, msg: String?) = i(tag, msg)
    fun d(msg: String?) = i(msg)
    fun d(tag: String, msg: String?) = i(tag, msg)
    fun debug(tag: String, msg: String?) = i(tag, msg)
    fun logConnectionDebug(tag: String, msg: String?) = i(tag, msg)
    @JvmStatic fun logConnectionWarningWithTag(tag: String, msg: String?) = w(tag, msg)
    @JvmStatic fun logConnectionWarningTagged(tag: String, msg: String?) = w(tag, msg)
    fun logConnectionWarning(msg: String?) = w(msg)
    fun logConnectionWarning(tag: String, msg: String?) = w(tag, msg)
    fun warn(msg: String?) = w(msg)
    fun warn(tag: String, msg: String?) = w(tag, msg)
    fun logW(tag: String, msg: String?) = w(tag, msg)
    fun logConnectionAlert(tag: String, msg: String?) = wh(tag, msg)
    fun logConnectionErrorWithTag(tag: String, msg: String?) = e(tag, msg)
    fun logConnectionError(msg: String?) = e(msg)
    fun logConnectionError(tag: String, msg: String?) = e(tag, msg)
    fun error(tag: String, msg: String?) = e(tag, msg)
    fun logConnectionVerboseWithTag(tag: String, msg: String?) = v(tag, msg)
    fun logConnectionVerboseTagged(tag: String, msg: String?) = v(tag, msg)
    fun logConnInfo(tag: String, msg: String?) = i(tag, msg)
    fun logConnectionInfoTagged(tag: String, msg: String?) = i(tag, msg)
    fun logD(tag: String, msg: String?) = i(tag, msg)
    fun logConnectionWarnWithTag(tag: String, msg: String?) = w(tag, msg)
    fun logConnectionException(tag: String, exception: Exception) = wh(tag, exception)
    fun logConnectionErrorWithThrowable(tag: String, msg: String, throwable: Throwable) = e(tag, msg, throwable)
    fun logConnectionWarningThrowable(tag: String, msg: String, throwable: Throwable) = wh(tag, msg, throwable)
}
