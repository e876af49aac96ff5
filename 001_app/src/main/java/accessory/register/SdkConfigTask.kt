package accessory.register

import android.content.Context
import android.util.Log
import app.support2.LogFormat
import app.support2.SdkConfigQuery
import app.support2.TraceLog
import app.support2.TracePrefs
import com.oplus.utrace.lib.c_2
import com.oplus.utrace.sdk.UTraceApp
import com.oplus.utrace.sdk.internal.a_2
import org.json.JSONObject
import java.util.Date

/**
 * Task type 0 rescans the registered apps. Any other type refreshes the SDK config, but only once
 * it has expired.
 */
public class SdkConfigTask(private val context: Context, private val taskType: Int) : Runnable {

    override fun run() {
        if (this.taskType == 0) {
            ServiceRegistrar.startRegisteredApps(this.context, false)
            Runtime.getRuntime().gc()
            return
        }
        // The query is skipped until the current time passes field i of the current config, which
        // is the value saved as expire_time.
        if (System.currentTimeMillis() <= a_2.b.i) {
            return
        }
        val queryRet = runCatching<c_2?> {
            val bundle = SdkConfigQuery.query(context)
            if (TraceLog.isDebug) {
                Log.d("UTrace.Sdk.SdkConfig", LogFormat.format("querySdkConfig() result=$bundle"))
            }
            // A missing or empty bundle yields null, so it counts the same as a failed query.
            bundle?.takeIf { !it.isEmpty() }?.let { c_2.a_2.b(it) }
        }.onFailure {
            Log.w("UTrace.Sdk.SdkConfig", LogFormat.format("querySdkConfig() exception=" + it.message), it)
        }.getOrNull()
        // a_2.c is logged as coreState and is true only when the query returned a config.
        a_2.c = queryRet != null
        // Without a result the current values are kept and the expire time takes its default
        a_2.b = queryRet ?: c_2(a_2.b.a, a_2.b.b, a_2.b.c, a_2.b.d, a_2.b.e, a_2.b.f, a_2.b.g, a_2.b.h)
        TraceLog.info("UTrace.Sdk.SdkConfig", "queryIfExpired() receive=${a_2.b} coreState=${a_2.c} expireTime=(${Date(a_2.b.i)})")
        val sdkConfig = a_2.b
        // The config is persisted only when UTraceApp has a context. Otherwise it is kept only in
        // a_2.b.
        UTraceApp.getContext()?.saveSdkConfig(sdkConfig)
        TraceLog.updateFlags(logsDebuggable = a_2.b.d)
    }

    /**
     * Nested groups are stored as JSON strings inside the outer object. hlog_ctrl is left out when
     * g is null.
     */
    private fun Context.saveSdkConfig(sdkConfig: c_2) {
        val sdkConfigJsonString = JSONObject().apply {
            put("is_enabled", sdkConfig.a)
            put("overflow_max", sdkConfig.b.b)
            put("overflow_window", sdkConfig.b.a)
            put("overflow_pt", sdkConfig.c)
            put("logs_debuggable", sdkConfig.d)
            put("trace_cache_metrics", JSONObject().apply {
                put("key_max_pending_records_l1", sdkConfig.e.a)
                put("key_max_pending_records_l2", sdkConfig.e.b)
                put("key_delay_addtrace_list", sdkConfig.e.c)
            }.toString())
            put("trace_log_ctrl", JSONObject().apply {
                put("key_intent_use_info", sdkConfig.f.a)
                put("key_code_use_info", sdkConfig.f.b)
            }.toString())
            sdkConfig.g?.let { hlog ->
                put("hlog_ctrl", JSONObject().apply {
                    put("log_enabled", hlog.a)
                    put("log_expire_days", hlog.b)
                    put("max_log_files_mb", hlog.c)
                    put("max_log_file_size_mb", hlog.d)
                }.toString())
            }
            put("bind_window", sdkConfig.h)
            put("expire_time", sdkConfig.i)
        }.toString()
        if ("key_sdk_config_data".isNotBlank()) {
            TracePrefs.getPreferences(this)?.edit()
                ?.putString("key_sdk_config_data", sdkConfigJsonString)?.apply()
        }
    }
}
