/*
 * Handles the result of an auth request. The incoming code is remapped, the response is logged and
 * recorded as a chain trace event, and any returned token data is checked and saved. Some error
 * codes trigger extra work: a binder-depth trace upload, or clearing local caches. The final
 * response is then cached in the supplied store and passed to `onResult`. A response whose id
 * token fails to parse is swapped for an error response, which goes through this same path.
 */
package com.calnotec

import android.content.Context

import app.util3.ApkInfoHelper
import com.platform.usercenter.account.ams.AcAccountManager
import com.platform.usercenter.account.ams.ITraceUploader
import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.ipc.AuthResponse
import com.platform.usercenter.common.util.AcLogUtil
import com.platform.usercenter.common.util.AcRequestHelper
import app.codec.toJsonOrNull
import sdk.SdkInfo
import trace.upload.ChainManager

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Callback that finishes an auth call. It holds the trace id, app identity and result store for
 * that one request, and `onResult` receives exactly one final response per delivered result.
 */
class AuthResponseCallback(
    val traceId: String,
    val context: Context,
    val appId: String,
    val bizAppKey: String,
    val responseStore: AccountCacheStore,
    val onResult: (AcApiResponse<AuthResponse>) -> Unit
) : AcCallback<AcApiResponse<AuthResponse>> {
    override fun call(response: AcApiResponse<AuthResponse>) {
        // Start time of the chain event; the end time is read when `addChainEvent` is called, so
        // the event covers the mapping and logging steps.
        val currentTimeMillis = System.currentTimeMillis()
        // When `EventType.mapCode` changes the code, a new response is built with the same msg and
        // data. Otherwise the original object is reused, so every later step sees the mapped code.
        val code = EventType.mapCode(response.code)
        val realResponse = if (code != response.code) {
            AcApiResponse<AuthResponse>(code, response.msg, response.data)
        } else {
            response
        }

        AcLogUtil.i(
            "AcAuthApi",
            "auth finish. response: ${realResponse.code}, data is null? ${realResponse.data == null}\uff0ctraceId: $traceId"
        )
        AcLogUtil.s(
            "AcAuthApi",
            "auth finish, response ${realResponse.toJsonOrNull()}"
        )
        // A linked map keeps insertion order in the trace output; `message` is added only when the
        // response has a non-null msg.
        val traceParams = linkedMapOf<String, Any>(
            "" to this@AuthResponseCallback.appId,
            "bizAppKey" to this@AuthResponseCallback.bizAppKey,
            "threadId" to Thread.currentThread().id,
            "code" to realResponse.code
        )
        realResponse.msg?.let { traceParams["message"] = it }
        // The last string argument is the token field map rendered with `toString()`, or `{}` when
        // the response carries no data.
        ChainManager.addChainEvent(
            this@AuthResponseCallback.traceId,
            this@AuthResponseCallback.context,
            traceParams,
            currentTimeMillis,
            System.currentTimeMillis(),
            "AcAuthApi_response",
            null,
            (realResponse.data?.let { data ->
                linkedMapOf(
                    "" to data.idToken,
                    "" to data.accessToken,
                    "" to data.refreshToken,
                    "" to data.pkgSign,
                    "dd" to data.deviceId,
                    "" to data.host,
                    "" to data.refreshTokenExp.toString(),
                    "rfad" to data.refreshTokenRfAdv.toString(),
                    "" to data.accessTokenExp.toString(),
                    "acad" to data.accessTokenRfAdv.toString(),
                )
            } ?: emptyMap()).toString(),
            null
        )

        // Only responses with data are checked here; a data-less response skips straight to the
        // code handling and caching below.
        realResponse.data?.let { data ->
            // an id token that cannot be parsed is reported back through this callback
            if (AcRequestHelper.parseIdToken(data)) {
                AcRequestHelper.saveAuthResponse(
                    this@AuthResponseCallback.context,
                    data,
                    this@AuthResponseCallback.appId
                )
            } else {
                AcLogUtil.e("AcAuthApi", "it parse error!")
                // The replacement error response re-enters `call`, so it is mapped, traced, cached
                // and delivered in place of the original one.
                call(
                    AcApiResponse<AuthResponse>(
                        -4001,
                        "Refresh token error: parse id error"
                    )
                )
                // Returning here keeps the unparsable original from being cached or passed to
                // `onResult`.
                return
            }
        }

        // Switches on the mapped code, not the raw one, so a raw code that `mapCode` turns into
        // -1002 or 4042 takes these branches.
        when (code) {
            -1002 -> {
                // upload a binder depth trace with the error code
                val appId = this@AuthResponseCallback.appId
                val bizAppKey = this@AuthResponseCallback.bizAppKey
                val pkgName = ApkInfoHelper.getPackageName(this@AuthResponseCallback.context)
                val pkgVersion = ApkInfoHelper.getVersionName(this@AuthResponseCallback.context)
                val traceTimeMillis = System.currentTimeMillis()
                val message = response.msg ?: ""
                val traceId = this@AuthResponseCallback.traceId
                // With no uploader registered, the trace is only logged as an error and the
                // callback carries on as normal.
                val traceUploader: ITraceUploader? = AcAccountManager.getTraceUploader()
                if (traceUploader == null) {
                    AcLogUtil.e(
                        "TraceHelper",
                        "binderDepthTrace fail! uploader is null, code: $code, message: $message, traceId: $traceId"
                    )
                } else {
                    traceUploader.upload(
                        "3012",
                        "100",
                        "",
                        linkedMapOf(
                            "" to appId,
                            "bizAppKey" to bizAppKey,
                            "method_id" to "binder_depth",
                            "pkgName" to pkgName,
                            "pkgVersion" to pkgVersion,
                            "sdkVersion" to SdkInfo.SDK_VERSION,
                            "timeStamp" to SimpleDateFormat("dd-MMM-yyyy HH:mm:ss:SSS", Locale.CHINA)
                                .format(Date(traceTimeMillis)),
                            "code" to code.toString(),
                            "message" to message,
                            "sdk_trace_id" to traceId
                        )
                    )
                    AcLogUtil.i(
                        "TraceHelper",
                        "binderDepthTrace upload, code: $code, message: $message, traceId: $traceId"
                    )
                }
            }

            4042 -> {
                // Local caches are cleared before the 4042 response is saved to `responseStore`
                // below, so that saved entry survives the clear.
                AcRequestHelper.clearLocalCaches(this@AuthResponseCallback.context)
            }
        }

        //cache response
        responseStore.save(
            this.appId + "_auth_api", realResponse
        )

        // The response was saved under `appId + "_auth_api"` just above, so code running inside
        // `onResult` can already read it from the store.
        this@AuthResponseCallback.onResult(realResponse)
    }

}
