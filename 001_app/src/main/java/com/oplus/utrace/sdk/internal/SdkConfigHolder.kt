/*
 * Holds the process-wide SdkConfigData, restored on first access from a JSON string in the trace
 * preferences, with a default SdkConfigData when there is no context, no saved string, or parsing
 * throws. queryIfExpired submits an SdkConfigTask to the shared executor once config.expireTime
 * has passed, or sets coreState to false when no context exists.
 */
package com.oplus.utrace.sdk.internal

import android.util.Log
import accessory.register.SdkConfigTask
import app.support2.LogFormat
import app.support2.TraceLog
import app.support2.TracePrefs
import app.support2.TraceUtils
import com.oplus.utrace.lib.SdkConfigData
import com.oplus.utrace.sdk.UTraceApp
import org.json.JSONObject
import java.util.Date

/** 维护SdkConfigData.
 */
internal object SdkConfigHolder {

    /**
     * Volatile so a new value written on one thread is seen by readers on others.
     */
    @JvmField
    @Volatile
    var config: SdkConfigData

    init {
        var loaded: SdkConfigData? = null
        val app = UTraceApp.getContext()
        if (app != null) {
            val key = "key_sdk_config_data"
            // saved is empty when the preferences or the entry are missing; blank values skip
            // parsing.
            val saved = if (key.isNotBlank()) TracePrefs.getPreferences(app)?.getString(key, "") ?: "" else null
            val json = saved?.takeIf { it.isNotBlank() }
            if (json != null) {
                val result = runCatching {
                    val jsonObject = JSONObject(json)
                    // Absent fields take defaults; a missing expire_time becomes the load time, so
                    // that config counts as expired as soon as the clock moves past it.
                    val enabled = jsonObject.optBoolean("is_enabled", false)
                    val overflow = SdkConfigData.DEFAULT_OVERFLOW
                    SdkConfigData.create(
                        enabled,
                        jsonObject.optLong("overflow_window", overflow.window),
                        jsonObject.optLong("overflow_max", overflow.max),
                        jsonObject.optString("overflow_pt", "[]"),
                        jsonObject.optBoolean("logs_debuggable", TraceLog.debugEnabled),
                        jsonObject.optString("trace_cache_metrics", ""),
                        jsonObject.optString("trace_log_ctrl", ""),
                        jsonObject.optString("hlog_ctrl", ""),
                        jsonObject.optLong("bind_window", SdkConfigData.DEFAULT_BIND_WINDOW),
                        jsonObject.optLong("expire_time", System.currentTimeMillis())
                    )
                }
                // Parse failures are only logged, in debug mode; loaded stays null and the default
                // object is used.
                result.exceptionOrNull()?.let { e ->
                    if (TraceLog.debugEnabled) Log.d(
                        "UTrace.Lib.SdkConfigData",
                        LogFormat.format("createFromJSONString() string='$json' exception='${e.message}'"), e
                    )
                }
                result.getOrNull()?.let {
                    TraceLog.updateDebuggable(null, it.logsDebuggable, 1)
                    loaded = it
                }
            }
        }
        val data = loaded ?: SdkConfigData()
        if (TraceLog.debugEnabled) {
            Log.d("UTrace.Sdk.SdkConfig", LogFormat.format("loadFromSp() result=$data expireTime=(${Date(data.expireTime)})"))
        }
        config = data
    }

    @JvmField
    var coreState = false

    @JvmStatic
    internal fun queryIfExpired() {
        val app= UTraceApp.getContext()?:run {
            if (TraceLog.debugEnabled) Log.d("UTrace.Sdk.SdkConfig", LogFormat.format("queryIfExpired() context==null ==> coreState=false"))
            coreState = false
            return
        }
        val now = System.currentTimeMillis()
        // The check is strict: with expireTime 1000, now 1000 submits nothing and now 1001 submits
        // the refresh task.
        if(now>config.expireTime) LogFormat.submit(SdkConfigTask(app, 1), TraceUtils.executor.value)
    }

}
