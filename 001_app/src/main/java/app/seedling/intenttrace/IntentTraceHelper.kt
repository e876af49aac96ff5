/*
 * Forwards an intent request held in a Bundle to a content provider through its "start_intents"
 * call and returns the provider's integer result. The trace id from AppUtils.startTrace is written
 * into each JSON object of the "intentValue" array and into the bundle itself before the call. A
 * failed support check, a result of 0 or any error thrown inside runCatching records an error
 * trace. A nonzero result unregisters the trace id.
 */
package app.seedling.intenttrace

import android.content.Context
import android.net.Uri
import android.os.Bundle
import app.mapping.AppUtils
import app.seedling.callback.IntentCallbackRegistry
import com.oplus.pantanal.seedling.util.Logger
import com.oplus.pantanal.seedling.util.SeedlingTool
import com.oplus.utrace.sdk.UTraceCompat
import org.json.JSONArray

object IntentTraceHelper {

    fun sendIntentToUms(context: Context, bundle: Bundle): Int {
        // When this check fails, the method returns 0 before any trace is started, so there is no
        // trace id to clean up.
        if (!SeedlingTool.isSupportSystemSendIntent(context, bundle)) {
            AppUtils.recordErrorTrace(bundle, 9200002)
            return 0
        }

        val traceId = AppUtils.startTrace(bundle, "105")
        // If "intentValue" is not a JSON array, the constructor throws here, outside runCatching,
        // so the caller receives the exception.
        val intentArray = JSONArray(bundle.getString("intentValue"))
        for (i in 0 until intentArray.length()) {
            intentArray.optJSONObject(i).put(
                "intent_trace_context",
                traceId
            )
        }
        bundle.putString("intentValue", intentArray.toString())
        bundle.putString("intent_trace_context", traceId)
        Logger.i("TraceHelper", "supportSDK_send_intent_trace_context_to_ums is $traceId")
        val provider = context.contentResolver.acquireUnstableContentProviderClient(
            Uri.parse("content://com.oplus.pantanal.ums.IntentProvider")
        )
        return runCatching {
            val intentListener = IntentCallbackRegistry.callbacks
            IntentCallbackRegistry.BINDER_COLLECTOR.callbacks()
            Logger.i(
                "SEEDLING_SUPPORT_SDK(3000006)",
                "seedlingIntent to UMS start: ${IntentCallbackRegistry.describeBundle(bundle)}"
            )
            val ctxJson = bundle.getString(
                "SecondTermTraceContext",
                ""
            )
            UTraceCompat.readFromJsonString(ctxJson)?.let { context ->
                UTraceCompat.writeToBundle(
                    context,
                    bundle,
                    "utracecontext",
                    "new_utracecontext"
                )
            }
            val responseBundle = provider?.call("start_intents", null, bundle)
            provider?.close()
            // A missing provider, a null response and a missing "result" key all become 0, which
            // is handled as failure.
            val result = responseBundle?.getInt("result", 0) ?: 0
            if (result == 0) {
                AppUtils.recordMessage(traceId, "105")
                AppUtils.recordErrorTrace(bundle, 9200003)
            } else {
                AppUtils.unregisterKey(traceId)
            }
            result
        }.getOrElse { throwable ->
            provider?.close()
            val errorMessage = "seedlingIntent to UMS error:${throwable.message}"
            Logger.e(
                "SEEDLING_SUPPORT_SDK(3000006)",
                errorMessage
            )
            // Reuses the trace id and the "105" tag that were passed to startTrace.
            BleDiscoverManager.instance.reportError(
                traceId,
                "105",
                errorMessage
            )
            AppUtils.recordErrorTrace(bundle, 9200003)
            0
        }
    }
}
