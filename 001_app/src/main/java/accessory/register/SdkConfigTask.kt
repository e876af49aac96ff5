/*
 * Runs one of two background jobs chosen by taskType. Type 0 runs a non-forced static service
 * registration and then requests garbage collection. Any other type refreshes the SDK config held
 * in SdkConfigHolder once its stored time has passed. It queries the config, stores the parsed
 * result or a rebuilt copy, saves it as JSON in preferences when UTraceApp has a context, and
 * updates the log flags.
 */
package accessory.register

import android.content.Context
import android.util.Log
import app.support2.LogFormat
import app.support2.SdkConfigQuery
import app.support2.TraceLog
import app.support2.TracePrefs
import com.oplus.utrace.lib.c_2
import com.oplus.utrace.sdk.UTraceApp
import com.oplus.utrace.sdk.internal.SdkConfigHolder
import org.json.JSONObject
import java.util.Date

public class SdkConfigTask(private val context: Context, private val taskType: Int) : Runnable {

    override fun run() {
        if (this.taskType == 0) {
            // force is false, so registration is skipped when the package set matches the last
            // run.
            ServiceRegistrar.startRegisteredApps(this.context, false)
            Runtime.getRuntime().gc()
            return
        }
        // Returns while the current time is at or before config.i: with i = 1000, a time of 1000
        // returns and a time of 1001 continues.
        if (System.currentTimeMillis() <= SdkConfigHolder.config.i) {
            return
        }
        // Any exception from the query or the parse is logged and becomes null, the same outcome
        // as a missing or empty bundle.
        val queryRet = runCatching<c_2?> {
            val bundle = SdkConfigQuery.query(context)
            if (TraceLog.isDebug) {
                Log.d("UTrace.Sdk.SdkConfig", LogFormat.format("querySdkConfig() result=$bundle"))
            }
            // An empty bundle is treated like a null one, so it never reaches the parser.
            bundle?.takeIf { !it.isEmpty() }?.let { c_2.a_2.b(it) }
        }.onFailure {
            Log.w("UTrace.Sdk.SdkConfig", LogFormat.format("querySdkConfig() exception=" + it.message), it)
        }.getOrNull()
        // coreState is logged and is true only when the query returned a config.
        SdkConfigHolder.coreState = queryRet != null
        // Without a result the current values are kept and the expire time takes its default
        SdkConfigHolder.config = queryRet ?: c_2(SdkConfigHolder.config.a, SdkConfigHolder.config.b, SdkConfigHolder.config.c, SdkConfigHolder.config.d, SdkConfigHolder.config.e, SdkConfigHolder.config.f, SdkConfigHolder.config.g, SdkConfigHolder.config.h)
        TraceLog.info("UTrace.Sdk.SdkConfig", "queryIfExpired() receive=${SdkConfigHolder.config} coreState=${SdkConfigHolder.coreState} expireTime=(${Date(SdkConfigHolder.config.i)})")
        val sdkConfig = SdkConfigHolder.config
        // The config is persisted only when UTraceApp has a context. Otherwise it is kept only in
        // SdkConfigHolder.config.
        UTraceApp.getContext()?.saveSdkConfig(sdkConfig)
        TraceLog.updateFlags(logsDebuggable = SdkConfigHolder.config.d)
    }

    /**
     * Nested sections are stored as JSON strings inside the outer object, so a reader must parse
     * them a second time; the hlog_ctrl key is left out entirely when g is null.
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
            // If no preferences object is returned, nothing is written and no error is raised.
            TracePrefs.getPreferences(this)?.edit()
                ?.putString("key_sdk_config_data", sdkConfigJsonString)?.apply()
        }
    }
}
