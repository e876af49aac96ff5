/*
 * Adapts DiscLog to the LogSink interface, stamping each message as "-- prefix -- msg" under a
 * fixed tag. Levels are remapped: info goes out as verbose, warn as a LogUtil error, debug as a
 * warning, and warnWithThrowable as info.
 */
package app.log5

import android.util.Log
import logging2.LogSink
import logging.LogUtil

class DiscLogger(private val prefix: String, private val tag: String) : LogSink {

    override fun info(msg: String) {
        DiscLog.logVerbose(tag, getMsg(msg, prefix))
    }

    /**
     * takeIf yields null only when cause is set, since prefix is never null, so the !! branch
     * always has a cause.
     */
    override fun error(msg: String, cause: Throwable?) {
        prefix.takeIf { cause == null }?.let {
            DiscLog.reportErrorWithTag(tag, getMsg(msg, it))
        } ?: run {
            DiscLog.reportErrorWithThrowable(tag, getMsg(msg, prefix), cause!!)
        }
    }

    override fun warn(msg: String) {
        DiscLog.logErrorWithTag(tag, getMsg(msg, prefix))
    }

    override fun warnWithThrowable(msg: String, cause: Throwable?) {
        prefix.takeIf { cause == null }?.let {
            DiscLog.logInfoWithTag(tag, getMsg(msg, it))
        } ?: run {
            LogUtil.info("PTC.DISC.$tag", getMsg(msg, prefix) + ";" + Log.getStackTraceString(cause))
        }
    }

    override fun debug(msg: String) {
        DiscLog.logWarningWithTag(tag, getMsg(msg, prefix))
    }

    private fun getMsg(msg: String, prefix: String): String = "-- $prefix -- $msg"
}
