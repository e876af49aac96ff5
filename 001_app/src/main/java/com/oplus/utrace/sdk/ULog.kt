/*
 * Logging front end that mirrors Android's Log API. Each call skips a null or blank message and
 * returns 0; otherwise it appends trace identifiers and runs the text through LogFormat. The text
 * then goes to the optional mLogger and, unless skipped, to the system Log. Trace data comes from
 * UTrace.getContext(), falling back to the per-thread tempCtx, which withTraceInfo clears on every
 * call. Debug-level calls are dropped entirely unless TraceLog.isDebugEnabled, and releaseLogger
 * detaches the shared logger before releasing it.
 */
package com.oplus.utrace.sdk

import android.util.Log

import app.support2.LogFormat
import app.support2.TraceLog

/**
 * 日志库。<br/>
 * 用法参考Android的Log
 */
object ULog {

    @Volatile
    internal var mLogger: IULogger? = null

    /**
     * Context used for the next log line when no current trace context is set; cleared after each use.
     */
    internal val tempCtx: ThreadLocal<UTraceContext?> = ThreadLocal<UTraceContext?>()

    /**
     * The suffix has the form " [traceID|parentSpan|currentSpan|pkgName]"; with no parent the
     * middle slot reads "null", and with no context at all nothing is appended. For example,
     * "start" with trace t1, no parent and span s2 becomes "start [t1|null|s2|<pkgName>]" before
     * LogFormat. tempCtx is removed even when UTrace's context was used, so a value set in tempCtx
     * lasts for just one log line on that thread.
     */
    @JvmStatic
    fun withTraceInfo(msg: String): String =
        (msg + ((UTrace.getContext() ?: tempCtx.get())
            ?.run { " [${traceID}|${parent?.getSpanID(true)}|${current.getSpanID(true)}|${UTraceApp.pkgName}]" }
            .orEmpty()))
            .run { LogFormat.format(this) }
            .also { tempCtx.remove() }


    @JvmStatic
    fun d(tag: String?, msg: String?): Int {
        // Stays 0 when debug logging is disabled or the message is blank, which callers cannot
        // tell apart.
        var r = 0
        if (TraceLog.isDebugEnabled) {
            if (msg == null || msg.isBlank()) return r
            val tag2 = tag.orEmpty()
            val msg2 = withTraceInfo(msg)
            // The logger's return value is ignored here; the result is always what the system Log
            // returns.
            mLogger?.d(tag2, msg2)
            r = Log.d(tag2, msg2)
        }
        return r
    }

    /**
     * With skipSystemLog true the result is the logger's value, or 0 when no logger is set; with
     * false the system Log's value overwrites it.
     */
    @JvmStatic
    fun d(tag: String?, msg: String?, skipSystemLog: Boolean): Int {
        var r = 0
        if (TraceLog.isDebugEnabled) {
            // The blank check runs before withTraceInfo, so a dropped message does not consume
            // tempCtx.
            if (msg == null || msg.isBlank()) return r
            val tag2 = tag.orEmpty()
            val msg2 = withTraceInfo(msg)
            r = mLogger?.d(tag2, msg2) ?: r
            if (!skipSystemLog) r = Log.d(tag2, msg2)
        }
        return r
    }


    /**
     * Same as d(tag, msg) but passes the throwable to both sinks; a null tr is forwarded as is.
     */
    @JvmStatic
    fun d(tag: String?, msg: String?, tr: Throwable?): Int {
        var r = 0
        if (TraceLog.isDebugEnabled) {
            if (msg == null || msg.isBlank()) return r
            val tag2 = tag.orEmpty()
            val msg2 = withTraceInfo(msg)
            mLogger?.d(tag2, msg2, tr)
            r = Log.d(tag2, msg2, tr)
        }
        return r
    }

    @JvmStatic
    fun d(tag: String?, msg: String?, tr: Throwable?, skipSystemLog: Boolean): Int {
        var r = 0
        if (TraceLog.isDebugEnabled) {
            if (msg == null || msg.isBlank()) return r
            val tag = tag.orEmpty()
            val msg = withTraceInfo(msg)
            r = mLogger?.d(tag, msg, tr) ?: r
            if (!skipSystemLog) r = Log.d(tag, msg, tr)
        }
        return r
    }


    @JvmStatic
    fun e(tag: String?, msg: String?): Int {
        var r = 0
        // Error level has no TraceLog.isDebugEnabled gate, so it is logged even when debug logging
        // is off; the same holds for the i, v and w methods below.
        if (msg == null || msg.isBlank()) return r
        val tag2 = tag.orEmpty()
        val msg2 = withTraceInfo(msg)
        mLogger?.e(tag2, msg2)
        r = Log.e(tag2, msg2)
        return r
    }

    @JvmStatic
    fun e(tag: String?, msg: String?, skipSystemLog: Boolean): Int {
        var r = 0
        if (msg == null || msg.isBlank()) return r
        val tag = tag.orEmpty()
        val msg = withTraceInfo(msg)
        r = mLogger?.e(tag, msg) ?: r
        if (!skipSystemLog) r = Log.e(tag, msg)
        return r
    }


    @JvmStatic
    fun e(tag: String?, msg: String?, tr: Throwable?): Int {
        var r = 0
        if (msg == null || msg.isBlank()) return r
        val tag2 = tag.orEmpty()
        val msg2 = withTraceInfo(msg)
        mLogger?.e(tag2, msg2, tr)
        r = Log.e(tag2, msg2, tr)
        return r
    }

    /**
     * Combines the throwable with the skipSystemLog rule: result is the logger's value unless the
     * system Log is also written.
     */
    @JvmStatic
    fun e(tag: String?, msg: String?, tr: Throwable?, skipSystemLog: Boolean): Int {
        var r = 0
        if (msg == null || msg.isBlank()) return r
        val tag = tag.orEmpty()
        val msg = withTraceInfo(msg)
        r = mLogger?.e(tag, msg, tr) ?: r
        if (!skipSystemLog) r = Log.e(tag, msg, tr)
        return r
    }


    @JvmStatic
    fun i(tag: String?, msg: String?): Int {
        var r = 0
        if (msg == null || msg.isBlank()) return r
        val tag2 = tag.orEmpty()
        val msg2 = withTraceInfo(msg)
        // As with the other overloads that lack skipSystemLog, both sinks always receive the line.
        mLogger?.i(tag2, msg2)
        r = Log.i(tag2, msg2)
        return r
    }

    @JvmStatic
    fun i(tag: String?, msg: String?, skipSystemLog: Boolean): Int {
        var r = 0
        if (msg == null || msg.isBlank()) return r
        val tag2 = tag.orEmpty()
        val msg2 = withTraceInfo(msg)
        r = mLogger?.i(tag2, msg2) ?: r
        if (!skipSystemLog) r = Log.i(tag2, msg2)
        return r
    }


    @JvmStatic
    fun i(tag: String?, msg: String?, tr: Throwable?): Int {
        var r = 0
        if (msg == null || msg.isBlank()) return r
        val tag2 = tag.orEmpty()
        val msg2 = withTraceInfo(msg)
        mLogger?.i(tag2, msg2, tr)
        r = Log.i(tag2, msg2, tr)
        return r
    }

    @JvmStatic
    fun i(tag: String?, msg: String?, tr: Throwable?, skipSystemLog: Boolean): Int {
        var r = 0
        if (msg == null || msg.isBlank()) return r
        val tag2 = tag.orEmpty()
        val msg2 = withTraceInfo(msg)
        // If no logger is set and skipSystemLog is true, nothing is written anywhere and 0 is
        // returned.
        r = mLogger?.i(tag2, msg2, tr) ?: r
        if (!skipSystemLog) r = Log.i(tag2, msg2, tr)
        return r
    }


    @JvmStatic
    fun v(tag: String?, msg: String?): Int {
        var r = 0
        if (msg == null || msg.isBlank()) return r
        val tag2 = tag.orEmpty()
        val msg2 = withTraceInfo(msg)
        // Verbose messages bypass the debug gate, unlike d, so they reach the system Log whenever
        // the message is non-blank.
        mLogger?.v(tag2, msg2)
        r = Log.v(tag2, msg2)
        return r
    }

    @JvmStatic
    fun v(tag: String?, msg: String?, skipSystemLog: Boolean): Int {
        var r = 0
        if (msg == null || msg.isBlank()) return r
        val tag2 = tag.orEmpty()
        val msg2 = withTraceInfo(msg)
        r = mLogger?.v(tag2, msg2) ?: r
        if (!skipSystemLog) r = Log.v(tag2, msg2)
        return r
    }


    @JvmStatic
    fun v(tag: String?, msg: String?, tr: Throwable?): Int {
        var r = 0
        if (msg == null || msg.isBlank()) return r
        val tag2 = tag.orEmpty()
        val msg2 = withTraceInfo(msg)
        mLogger?.v(tag2, msg2, tr)
        r = Log.v(tag2, msg2, tr)
        return r
    }

    @JvmStatic
    fun v(tag: String?, msg: String?, tr: Throwable?, skipSystemLog: Boolean): Int {
        var r = 0
        if (msg == null || msg.isBlank()) return r
        val tag = tag.orEmpty()
        val msg = withTraceInfo(msg)
        // The logger receives the trace-suffixed text and the throwable together.
        r = mLogger?.v(tag, msg, tr) ?: r
        if (!skipSystemLog) r = Log.v(tag, msg, tr)
        return r
    }


    @JvmStatic
    fun w(tag: String?, msg: String?): Int {
        var r = 0
        if (msg == null || msg.isBlank()) return r
        val tag2 = tag.orEmpty()
        val msg2 = withTraceInfo(msg)
        mLogger?.w(tag2, msg2)
        r = Log.w(tag2, msg2)
        return r
    }

    @JvmStatic
    fun w(tag: String?, msg: String?, skipSystemLog: Boolean): Int {
        var r = 0
        if (msg == null || msg.isBlank()) return r
        val tag2 = tag.orEmpty()
        val msg2 = withTraceInfo(msg)
        // Elvis keeps r at 0 when mLogger is null, so a skipped system log with no logger returns
        // 0.
        r = mLogger?.w(tag2, msg2) ?: r
        if (!skipSystemLog) r = Log.w(tag2, msg2)
        return r
    }


    @JvmStatic
    fun w(tag: String?, msg: String?, tr: Throwable?): Int {
        var r = 0
        if (msg == null || msg.isBlank()) return r
        val tag2 = tag.orEmpty()
        val msg2 = withTraceInfo(msg)
        mLogger?.w(tag2, msg2, tr)
        r = Log.w(tag2, msg2, tr)
        return r
    }

    @JvmStatic
    fun w(tag: String?, msg: String?, tr: Throwable?, skipSystemLog: Boolean): Int {
        var r = 0
        if (msg == null || msg.isBlank()) return r
        val tag2 = tag.orEmpty()
        val msg2 = withTraceInfo(msg)
        r = mLogger?.w(tag2, msg2, tr) ?: r
        if (!skipSystemLog) r = Log.w(tag2, msg2, tr)
        return r
    }


    @JvmStatic
    fun w(tag: String?, tr: Throwable?): Int {
        var r = 0
        // The message is the throwable's toString(); a null throwable returns 0 without logging.
        val msg = tr?.toString()
        if (msg == null || msg.isBlank()) return r
        val tag2 = tag.orEmpty()
        val msg2 = withTraceInfo(msg)
        mLogger?.w(tag2, msg2, tr)
        // The system Log receives only the throwable, without the trace suffix, while mLogger gets
        // the suffixed text plus the throwable.
        r = Log.w(tag2, tr)
        return r
    }

    @Suppress("unused")
    @JvmStatic
    fun w(tag: String?, tr: Throwable?, skipSystemLog: Boolean): Int {
        var r = 0
        val msg = tr?.toString()
        if (msg == null || msg.isBlank()) return r
        val tag2 = tag.orEmpty()
        val msg2 = withTraceInfo(msg)
        r = mLogger?.w(tag2, msg2, tr) ?: r
        // As in w(tag, tr), the system Log receives only the throwable, without the trace suffix.
        if (!skipSystemLog) r = Log.w(tag2, tr)
        return r
    }


    @JvmStatic
    fun println(priority: Int, tag: String?, msg: String?): Int {
        var rc = 0
        // Only DEBUG priority is subject to the debug switch; for example, Log.VERBOSE or
        // Log.ERROR with debugging disabled is still logged.
        if (TraceLog.isDebugEnabled || priority != Log.DEBUG) {
            if (msg == null || msg.isBlank()) return rc
            val tag2 = tag.orEmpty()
            val msg2 = withTraceInfo(msg)
            mLogger?.println(priority, tag2, msg2)
            rc = Log.println(priority, tag2, msg2)
        }
        return rc
    }

    @JvmStatic
    fun println(priority: Int, tag: String?, msg: String?, skipSystemLog: Boolean): Int {
        var rc = 0
        if (TraceLog.isDebugEnabled || priority != Log.DEBUG) {
            if (msg == null || msg.isBlank()) return rc
            val tag = tag.orEmpty()
            val msg = withTraceInfo(msg)
            // The result follows the same rule as the other skipSystemLog overloads: the logger's
            // value, replaced by the system Log's when that is also written.
            rc = mLogger?.println(priority, tag, msg) ?: rc
            if (!skipSystemLog) {
                rc = Log.println(priority, tag, msg)
            }
        }
        return rc
    }

    @JvmStatic
    fun println(rc: Int, priority: Int, tag: String?, msg: String?): Int = println(priority, tag, msg)

    @JvmStatic
    internal fun releaseLogger() {
        // The field is cleared before release(), so later log calls see null and skip the logger;
        // a second call finds null and does nothing.
        val logger = this.mLogger
        this.mLogger = null
        logger?.release()
    }

}
