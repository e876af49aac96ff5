/*
 * Funnels log lines into two back ends, with every tag prefixed by "PTC.DISC.". The log* methods
 * write through LogUtil, while report*, logVerbose and the debug aliases go through
 * ServiceContainer.logger. Overloads without a tag borrow ServiceContainer.logger.tag, and a null
 * message is written as an empty string. The short-named functions at the end only forward to
 * these.
 */
package app.log5

import android.util.Log
import app.di3.ServiceContainer
import logging2.LogLevel2
import logging.LogUtil

object DiscLog {

    /**
     * With no tag given, the line is filed under the container logger's own tag, so it reads
     * "PTC.DISC." followed by that tag.
     */
    fun logError(msg: String?) {
        logErrorWithTag(ServiceContainer.logger.tag, msg)
    }

    /**
     * Example: tag "Scan" with a null msg becomes LogUtil.error("PTC.DISC.Scan", "").
     */
    fun logErrorWithTag(tag: String, msg: String?) {
        LogUtil.error("PTC.DISC.$tag", msg ?: "")
    }

    /** An error with its cause: the cause's stack trace follows the message. */
    fun logError(tag: String, msg: String?, tr: Throwable?) =
        logErrorWithTag(tag, (msg ?: "") + (tr?.let { Log.getStackTraceString(it) } ?: ""))

    /**
     * Unlike logError, this sends the error through the container logger at LogLevel2.ERROR rather
     * than through LogUtil.
     */
    fun reportError(msg: String?) {
        reportErrorWithTag(ServiceContainer.logger.tag, msg)
    }

    /** reportErrorWithTag in the form the cloud registration calls it. */
    fun reportError(tag: String, msg: String?) = reportErrorWithTag(tag, msg)

    fun reportErrorWithTag(tag: String, msg: String?) {
        ServiceContainer.logger.log(LogLevel2.ERROR, "PTC.DISC.$tag", msg ?: "")
    }

    /**
     * Message and stack trace are joined by ";", so "open failed" with an IOException reads "open
     * failed;java.io.IOException...".
     */
    fun reportErrorWithThrowable(tag: String, msg: String, e: Throwable) {
        ServiceContainer.logger.log(LogLevel2.ERROR, "PTC.DISC.$tag", msg + ";" + Log.getStackTraceString(e))
    }

    fun logWarning(msg: String?) {
        logWarningWithTag(ServiceContainer.logger.tag, msg)
    }

    fun logWarningWithTag(tag: String, msg: String?) {
        LogUtil.warn("PTC.DISC.$tag", msg ?: "")
    }

    /**
     * Besides ERROR, this is the only level written through the container logger, and every debug
     * alias below lands here.
     */
    fun logVerbose(tag: String, msg: String?) {
        ServiceContainer.logger.log(LogLevel2.VERBOSE, "PTC.DISC.$tag", msg ?: "")
    }

    fun logInfo(msg: String?) {
        logInfoWithTag(ServiceContainer.logger.tag, msg)
    }

    fun logInfoWithTag(tag: String, msg: String?) {
        LogUtil.info("PTC.DISC.$tag", msg ?: "")
    }
    // The same calls under the other names callers use; debug lines go out at verbose level.
    fun d(tag: String, msg: String?) = logVerbose(tag, msg)
    fun debug(tag: String, msg: String?) = logVerbose(tag, msg)
    fun logDebug(tag: String, msg: String?) = logVerbose(tag, msg)
    fun logDebugWithTag(tag: String, msg: String?) = logVerbose(tag, msg)
    fun i(tag: String, msg: String?) = logInfoWithTag(tag, msg)
    fun info(tag: String, msg: String?) = logInfoWithTag(tag, msg)
    fun logI(tag: String, msg: String?) = logInfoWithTag(tag, msg)
    fun w(tag: String, msg: String?) = logWarningWithTag(tag, msg)
    fun logW(tag: String, msg: String?) = logWarningWithTag(tag, msg)
    /**
     * logWarn and e(msg) take no tag, so they use the container logger's tag like the other
     * tagless methods.
     */
    fun logWarn(msg: String?) = logWarning(msg)
    fun e(msg: String?) = logError(msg)
    fun e(tag: String, msg: String?) = logErrorWithTag(tag, msg)
    fun logE(tag: String, msg: String?) = logErrorWithTag(tag, msg)
    /**
     * Failures are logged through LogUtil, not reported through the container logger.
     */
    fun logFailureWithTag(tag: String, msg: String?) = logErrorWithTag(tag, msg)
    fun logInfo(tag: String, msg: String?) = logInfoWithTag(tag, msg)
    fun logWarning(tag: String, msg: String?) = logWarningWithTag(tag, msg)
    fun logError(tag: String, msg: String?) = logErrorWithTag(tag, msg)
}

/** Logs this text with the error's stack trace as an error under the tag. */
fun String.loge(tag: String, e: Throwable) = DiscLog.reportErrorWithThrowable(tag, this, e)
