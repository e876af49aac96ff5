// Stand-in for the trace SDK's cloud-controlled config (com.oplus.utrace.lib), which no registry
// serves: whether tracing is on, the overflow window, logging switches and when the config expires.
// The SDK's callers name its fields by letter (a..i, c_2) and by name; both forms are given.
package com.oplus.utrace.lib

import android.os.Bundle
import org.json.JSONObject

/** The config under its readable name; c_2 is the name the SDK's own code gives the class. */
typealias SdkConfigData = c_2

class c_2(
    /** Tracing enabled. */
    @JvmField val a: Boolean = false,
    @JvmField val b: Overflow = DEFAULT_OVERFLOW,
    /** The overflow policy, a JSON array text. */
    @JvmField val c: String = "[]",
    /** The SDK's own logs are debuggable. */
    @JvmField val d: Boolean = false,
    @JvmField val e: CacheMetrics = CacheMetrics(),
    @JvmField val f: LogCtrl = LogCtrl(),
    @JvmField val g: HLogCtrl? = null,
    /** How long a binding to the trace service is kept, in ms. */
    @JvmField val h: Long = DEFAULT_BIND_WINDOW,
    /** When this config is to be queried again (epoch ms). */
    @JvmField val i: Long = System.currentTimeMillis() + DEFAULT_EXPIRE_MILLIS,
) {
    val enabled: Boolean get() = a
    val overflow: Overflow get() = b
    val logsDebuggable: Boolean get() = d
    val bindWindow: Long get() = h
    val expireTime: Long get() = i

    /** At most [b] (max) records in each window of [a] ms. */
    class Overflow(@JvmField val a: Long, @JvmField val b: Long) {
        val window: Long get() = a
        val max: Long get() = b
        override fun toString() = "Overflow(window=$a, max=$b)"
    }

    /** Pending-record limits (first and second level) and the delay before a list is added. */
    class CacheMetrics(@JvmField val a: Int = 50, @JvmField val b: Int = 200, @JvmField val c: Long = 1000L) {
        override fun toString() = "CacheMetrics(l1=$a, l2=$b, delay=$c)"
    }

    /** Whether intent and code information may be put in trace logs. */
    class LogCtrl(@JvmField val a: Boolean = false, @JvmField val b: Boolean = false) {
        override fun toString() = "LogCtrl(intent=$a, code=$b)"
    }

    /** The SDK's log file settings: enabled, days kept, total and per-file size in MB. */
    class HLogCtrl(@JvmField val a: Boolean, @JvmField val b: Int, @JvmField val c: Int, @JvmField val d: Int) {
        override fun toString() = "HLogCtrl(enabled=$a, expireDays=$b, maxFilesMb=$c, maxFileSizeMb=$d)"
    }

    override fun toString(): String =
        "SdkConfigData(enabled=$a, overflow=$b, pt=$c, logsDebuggable=$d, metrics=$e, logCtrl=$f, hlog=$g, " +
            "bindWindow=$h, expireTime=$i)"

    companion object a_2 {
        @JvmField
        val DEFAULT_OVERFLOW = Overflow(60_000L, 100L)
        const val DEFAULT_BIND_WINDOW = 10_000L
        const val DEFAULT_EXPIRE_MILLIS = 60 * 60 * 1000L

        /** A config from its saved form: the nested groups come as JSON texts. */
        @JvmStatic
        fun create(
            enabled: Boolean, overflowWindow: Long, overflowMax: Long, overflowPt: String,
            logsDebuggable: Boolean, cacheMetrics: String, logCtrl: String, hlogCtrl: String,
            bindWindow: Long, expireTime: Long,
        ): SdkConfigData = c_2(
            enabled, Overflow(overflowWindow, overflowMax), overflowPt, logsDebuggable,
            parseMetrics(cacheMetrics), parseLogCtrl(logCtrl), parseHLog(hlogCtrl), bindWindow, expireTime
        )

        /** A config from the trace service's answer, whose keys are those of the saved form. */
        @JvmStatic
        fun b(bundle: Bundle): SdkConfigData = create(
            bundle.getBoolean("is_enabled", false),
            bundle.getLong("overflow_window", DEFAULT_OVERFLOW.a),
            bundle.getLong("overflow_max", DEFAULT_OVERFLOW.b),
            bundle.getString("overflow_pt") ?: "[]",
            bundle.getBoolean("logs_debuggable", false),
            bundle.getString("trace_cache_metrics") ?: "",
            bundle.getString("trace_log_ctrl") ?: "",
            bundle.getString("hlog_ctrl") ?: "",
            bundle.getLong("bind_window", DEFAULT_BIND_WINDOW),
            bundle.getLong("expire_time", System.currentTimeMillis() + DEFAULT_EXPIRE_MILLIS),
        )

        private fun json(text: String): JSONObject? =
            if (text.isBlank()) null else runCatching { JSONObject(text) }.getOrNull()

        private fun parseMetrics(text: String): CacheMetrics {
            val o = json(text) ?: return CacheMetrics()
            val d = CacheMetrics()
            return CacheMetrics(
                o.optInt("key_max_pending_records_l1", d.a),
                o.optInt("key_max_pending_records_l2", d.b),
                o.optLong("key_delay_addtrace_list", d.c)
            )
        }

        private fun parseLogCtrl(text: String): LogCtrl {
            val o = json(text) ?: return LogCtrl()
            return LogCtrl(o.optBoolean("key_intent_use_info", false), o.optBoolean("key_code_use_info", false))
        }

        private fun parseHLog(text: String): HLogCtrl? {
            val o = json(text) ?: return null
            return HLogCtrl(
                o.optBoolean("log_enabled", false), o.optInt("log_expire_days", 0),
                o.optInt("max_log_files_mb", 0), o.optInt("max_log_file_size_mb", 0)
            )
        }
    }
}
