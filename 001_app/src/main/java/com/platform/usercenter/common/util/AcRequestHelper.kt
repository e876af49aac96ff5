/*
 * Bridges the app to an account service through Android content providers and a cached binder.
 * Cache reads and writes go through invokeFileProvider, which opens an unstable client on the
 * app's own init provider and hands it to a block or callback object. requestIpc reuses
 * BinderProvider.binder and fetches a new one from the service's provider when it is absent or
 * dead. It then registers a PendingCallback, stamps trace data into basicInfo and calls execute
 * with a ResultReceiver. That receiver turns each result code into an AcApiResponse, and for
 * -32001 it may launch a jump Intent limited to the service's package.
 */
package com.platform.usercenter.common.util

import android.app.Activity
import android.content.ContentProviderClient
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.DeadObjectException
import android.os.Parcel
import android.os.ResultReceiver
import app.codec.CommonUtils
import app.codec.toJsonString
import app.common.CommonHelper
import app.lifecycle2.AcProcessForegroundMonitor
import app.util3.ApkInfoHelper
import com.calnotec.BinderProvider
import com.calnotec.ClearFileCallback
import com.calnotec.NetworkManager
import com.calnotec.SaveFileCallback
import com.calnotec.SpRegistry
import com.calnotec.TokenHashHelper
import com.calnotec.TraceLogger
import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.apis.beans.IdTokenPayload
import com.platform.usercenter.account.ams.ipc.AuthResponse
import com.platform.usercenter.account.ams.ipc.BasicInfoBean
import com.platform.usercenter.account.ams.ipc.IAmsBinder
import com.platform.usercenter.account.ams.ipc.IpcRequest
import com.platform.usercenter.account.ams.ipc.TraceLogBean
import com.platform.usercenter.account.ams.trace.Chain
import com.platform.usercenter.common.data.AcTokenHash
import asynccallback.PendingCallback
import trace.upload.ChainManager
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

/**
 * Holds no state of its own: the binder and pending callbacks live in BinderProvider, and trace
 * chains live in ChainManager.
 */
object AcRequestHelper {

    private const val LOG_TAG = "AcRequestHelper"

    /**
     * The same authority is used twice: to look up which package hosts the service, which decides
     * where jumps may go, and to fetch the binder.
     */
    private const val AMS_PROVIDER_AUTHORITY = "com.platform.usercenter.account.ams.provider"

    /**
     * Returns null when no package hosts the provider, or when the intent names an explicit
     * component in another package. For example, component com.x/.A against host package com.y
     * gives null. Otherwise it pins the intent to the host package and returns the same instance.
     */
    private fun restrictJumpIntent(context: Context, intent: Intent): Intent? {
        // resolveContentProvider yields null when no matching provider is installed, so no jump
        // can be built at all.
        val targetPackage = context.packageManager
            .resolveContentProvider(AMS_PROVIDER_AUTHORITY, 0)?.packageName ?: return null
        val component = intent.component
        if (component != null && component.packageName != targetPackage) {
            return null
        }
        // A selector would be used for resolution in place of the intent itself, so it is dropped
        // before the package is pinned.
        intent.selector = null
        intent.setPackage(targetPackage)
        // AND with the inverted mask clears only the four URI-grant bits and keeps the others.
        // FLAG_ACTIVITY_NEW_TASK, for instance, survives.
        intent.flags = intent.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
        return intent
    }

    /**
     * The block runs even when the client could not be acquired and receives null. The client is
     * closed only after the block returns or throws.
     */
    private fun invokeFileProvider(
        context: Context,
        block: (ContentProviderClient?) -> Any?
    ): Any? {
        // Stays null when acquisition throws or the provider is not found; the block is still
        // invoked with null.
        var client: ContentProviderClient? = null
        try {
            // The authority is derived from this app's own package name, so this provider lives
            // inside the app, unlike the AMS one.
            val uri =
                Uri.parse("content://${ApkInfoHelper.getPackageName(context)}.account.ams.AcAccountSDKInitProvider")
            client = context.contentResolver.acquireUnstableContentProviderClient(uri)
        } catch (e: Throwable) {
            AcLogUtil.e(LOG_TAG, "invokeFileProvider error:", e)
        }

        try {
            return block.invoke(client)
        } finally {
            // close() returns Unit, so the elvis branch runs only when client is null, and logs
            // once per call whose acquisition failed.
            client?.close() ?: AcLogUtil.e(LOG_TAG, "invokeFileProvider is null")
        }
    }

    /**
     * Sends LOAD with cacheKey as the argument, and the SP key plus the encrypt flag as extras. It
     * then reads the EXTRA_RESULT string and parses it as JSON into clz. It yields null for a
     * missing client, an empty string or a parse miss. Any throw is also caught and gives null,
     * including the one raised when clz is null and content is present.
     */
    fun <T> loadCache(
        context: Context,
        cacheKey: String?,
        key: String,
        clz: Class<T>?,
        shouldEncrypt: Boolean
    ): T? {
        return try {
            invokeFileProvider(context) {
                val reqExtras = Bundle().apply {
                    putString("EXTRA_SP_KEY", key)
                    putBoolean("EXTRA_SP_MUST_ENCRYPTED", shouldEncrypt)
                }
                // A null client short-circuits to a null response, so content is null and the
                // empty branch is taken.
                val response = it?.call("LOAD", cacheKey, reqExtras)
                val content = response?.getString("EXTRA_RESULT")

                if (content.isNullOrEmpty()) {

                    AcLogUtil.e(LOG_TAG, "load cache $cacheKey , content is null")
                    null
                } else {
                    // The parser is only reached with non-empty content; its null result is logged
                    // and passed through unchanged.
                    val res = CommonUtils.fromJsonString<T>(clz!!, content)
                    AcLogUtil.i(LOG_TAG, "load cache $cacheKey finish, bean is null? ${res == null}")
                    res
                }
            } as T?
        } catch (e: Throwable) {
            AcLogUtil.e(LOG_TAG, "load cache $cacheKey error:", e)
            null
        }
    }

    /**
     * The work is done by ClearFileCallback; the value returned by the provider call is cast to
     * Boolean and discarded. A null or non-Boolean return throws, and the catch only logs it, so
     * callers never learn whether anything was cleared.
     */
    fun clearCache(context: Context, spKey: String?, cacheKey: String?) {
        try {
            invokeFileProvider(
                context,
                ClearFileCallback(spKey, cacheKey, false)
            )!! as Boolean
        } catch (e: Throwable) {
            AcLogUtil.e(LOG_TAG, "clearCache error: $e")
        }
    }

    /**
     * Clears the same files that saveAuthResponse writes: the AuthLocal file with a null cacheKey,
     * and the token hash entry. It then resets the network manager and the logged preferences.
     */
    fun clearLocalCaches(context: Context) {
        clearCache(context, "AuthLocal", null)
        clearCache(context, "settings_token_hash_file", "settings_token_hash_value")
        NetworkManager.getInstance(context).reset()
        // 清除其它缓存
        SpRegistry.getLoggedPreferences(context).clear(null)
    }

    /**
     * When the response has no id, fills id, idc, brand and country from the id token first; the
     * success flag from parseIdToken is ignored. Writes the token hash only when it is non-zero,
     * then stores the whole response as JSON keyed by appId in AuthLocal.
     */
    fun saveAuthResponse(context: Context, authResponse: AuthResponse, appId: String) {
        val id = authResponse.id
        if (id.isNullOrEmpty()) {
            parseIdToken(authResponse)
        }
        // A hash of 0 is treated as "nothing to store", so a previous hash entry is left untouched
        // rather than overwritten.
        val hash = TokenHashHelper.getTokenHash(context)
        if (hash != 0) {
            writeCache(
                context,
                AcTokenHash(hash),
                "settings_token_hash_value",
                "settings_token_hash_file"
            )
        }
        writeCache(context, authResponse, appId, "AuthLocal")
    }

    /**
     * SaveFileCallback reports back through the two Ref holders. result starts false, so a throw
     * while serializing, or before the callback sets it, returns false. Only the callback decides
     * the true case.
     */
    fun writeCache(context: Context, cacheObj: Any, key: String, fileName: String): Boolean {
        val msg = Ref.ObjectRef<String>()
        msg.element = ""
        val result = Ref.BooleanRef()
        return try {
            // Serialization happens before the provider is opened, so an object that cannot be
            // serialized never reaches the provider.
            val content = CommonUtils.toJsonString(cacheObj)
            invokeFileProvider(
                context,
                SaveFileCallback(result, fileName, msg, key, content, false)
            )
            // Logs whatever message the callback left; this is the empty string if the callback
            // never wrote one.
            AcLogUtil.i(LOG_TAG, msg.element)
            result.element
        } catch (e: Throwable) {
            msg.element = "write $fileName error"
            AcLogUtil.e(LOG_TAG, "${msg.element}:", e)
            result.element
        }
    }

    /**
     * Splits idToken on dots and base64-decodes the segment at index 1. For "h.p.s" it decodes
     * "p", which is then mapped onto IdTokenPayload. Returns true only when a payload parsed and
     * its ssoid is non-empty.
     */
    fun parseIdToken(authResponse: AuthResponse): Boolean {
        val payloadString =
            CommonHelper.json2Bean(
                IdTokenPayload::class.java,
                AcBase64Helper.base64Decode(
                    authResponse.idToken.split(".").get(1)
                )
            ) as IdTokenPayload?
        val isSuccess = payloadString != null && !payloadString.ssoid.isNullOrEmpty()
        // Fields are copied whenever a payload object exists, even one with an empty ssoid. In
        // that case id is overwritten with empty while the method reports false.
        if (payloadString != null) {
            authResponse.id = payloadString.ssoid
            authResponse.idc = payloadString.idc
            authResponse.brand = payloadString.brand
            authResponse.country = payloadString.country
        }
        AcLogUtil.i(LOG_TAG, "parseIdToken $isSuccess!!")
        return isSuccess
    }


    /**
     * Untyped entry point. It always passes needJump false and needTrace false, so a -32001 result
     * always ends as -205 and no trace spans are added. The casts only erase generics; the same
     * context also becomes the weak reference.
     */
    fun sendIpcRequest(
        context: Context,
        req: IpcRequest,
        basicInfo: BasicInfoBean,
        returnType: Class<*>?,
        traceId: String?,
        callback: AcCallback<*>
    ) {
        requestIpc(
            false,
            context,
            WeakReference(context),
            req,
            basicInfo,
            returnType as Class<Any>?,
            traceId,
            false,
            callback as AcCallback<AcApiResponse<Any>>
        )
    }

    /**
     * Assumes callback is invoked on a result path. needJump gates whether a -32001 answer may
     * open a screen. ctx supplies the Context used for that launch, and context is used for
     * everything else. needTrace adds request and response spans when a chain exists for traceId.
     */
    fun <R> requestIpc(
        needJump: Boolean,
        context: Context,
        ctx: WeakReference<Context>?,
        req: IpcRequest,
        basicInfo: BasicInfoBean,
        returnType: Class<R>?,
        traceId: String?,
        needTrace: Boolean,
        callback: AcCallback<AcApiResponse<R>>
    ) {
        var context: Context = context
        // Application context is what the receiver captures for the providers and preferences, so
        // an Activity is held only through the weak reference ctx.
        context = context.applicationContext
        // Start time of the request span written later, when a chain is found for traceId.
        val requestStart = System.currentTimeMillis()

        val binderProvider: BinderProvider = BinderProvider
        // The binder is cached across calls; only a missing or dead one triggers the provider
        // round trip below.
        var binder: IAmsBinder? = BinderProvider.binder

        // 1. binder is not alive
        if (binder == null || !binder.asBinder().isBinderAlive) {
            // Start time of the binder-acquisition trace event, recorded whether acquisition
            // succeeds or fails.
            val bindStart = System.currentTimeMillis()
            var client: ContentProviderClient? = null
            try {
                val uri = Uri.parse("content://$AMS_PROVIDER_AUTHORITY")
                client = context.contentResolver.acquireUnstableContentProviderClient(uri)

                // The provider answers BINDER_REQUEST with a bundle holding the binder under
                // KEY_GET_BINDER. A null at any step of the chain yields a null binder.
                binder = client?.call("BINDER_REQUEST", null, null)?.getBinder(
                    "KEY_GET_BINDER"
                )?.let { IAmsBinder.Stub.asInterface(it) }
                // Registers BinderProvider's death recipient so the cache can react when the
                // service process dies; this is skipped when the binder is null.
                binder?.asBinder()?.linkToDeath(binderProvider.createDeathRecipient(context), 0)
                // The cache is overwritten even with null, and reset() then clears the provider's
                // other state for the null case.
                BinderProvider.binder = binder
                if (binder == null) {
                    binderProvider.reset()
                }

                // Records acquisition in the trace chain, judging success by the cached binder
                // rather than the local variable.
                ChainManager.addChainEvent(
                    traceId,
                    context,
                    LinkedHashMap<String, String>(),
                    bindStart,
                    System.currentTimeMillis(),
                    "AcBinderProvider_requireBinder",
                    null,
                    mapOf<String, String>(
                        Pair<String, String>("isSuccess", "${BinderProvider.binder != null}"),
                        Pair<String, String>("message", "")
                    ).toString(),
                    null
                )
                AcLogUtil.i(
                    "BinderProvider",
                    "requireBinder, traceId: $traceId, binder is null? ${BinderProvider.binder == null}"
                )
                // Reads back from the cache so the local variable and BinderProvider agree before
                // the alive check.
                binder = BinderProvider.binder

            } catch (e: Throwable) {
                AcLogUtil.e(
                    "BinderProvider",
                    "requireBinder, traceId: $traceId, error:",
                    e
                )
                // On any throw, the cache is reset and a failure event carries the exception
                // message; binder is forced to null so the -1001 branch at the end answers.
                binderProvider.reset()
                ChainManager.addChainEvent(
                    traceId,
                    context,
                    LinkedHashMap<String, String>(),
                    bindStart,
                    System.currentTimeMillis(),
                    "AcBinderProvider_requireBinder",
                    null,
                    mapOf<String, String>(
                        Pair<String, String>("isSuccess", "${false}"),
                        Pair<String, String>("message", e.message ?: "")
                    ).toString(),
                    null
                )
                binder = null
            } finally {
                // Closed on every path; the binder has already been extracted from the bundle by
                // this point.
                client?.close()
            }
        }
        // 2. binder is alive
        if (binder != null && binder.asBinder()?.isBinderAlive == true) {
            // Registered before execute. Each result branch and the catch call removeCallback, so
            // the pending list drops it once an answer or failure arrives.
            val callbackWrapper = PendingCallback(traceId, callback)
            AcLogUtil.i("BinderProvider", "register callback : $callbackWrapper")
            BinderProvider.callbacks.add(callbackWrapper)
            // The chain may be null for an unknown traceId; then no spans are added and basicInfo
            // keeps its current traceInfo.
            val chain = ChainManager.chainMap[traceId]
            if (needTrace && chain != null) {
                chain.add(
                    context,
                    LinkedHashMap<String, String>(),
                    requestStart,
                    System.currentTimeMillis(),
                    "AcRequestHelper_requestIpc",
                    null,
                    mapOf<String, String>(
                        Pair<String, String>("requestType", "${req.requestType}"),
                        Pair<String, String>(
                            "basicInfo",
                            CommonHelper.toJsonString(basicInfo)
                        ),
                        Pair<String, String>(
                            "paramsJson",
                            "not empty"
                        )
                    ).toString(),
                    null
                )
                // The current span id becomes basicInfo.traceInfo, which lets the service side
                // attach its spans to this chain.
                val traceInfo = chain.curLogSpanId
                // 处理basicInfo
                basicInfo.traceInfo = TraceLogBean(traceInfo)
            }
            // Serialized after traceInfo is set, so the order of these two steps decides whether
            // trace data reaches the service.
            req.basicInfoJson = CommonHelper.toJsonString(basicInfo)

            try {
                // ResultReceiver(null) has no Handler, so onReceiveResult runs on whichever thread
                // delivers the result rather than on the main thread.
                binder.execute(
                    req,
                    object : ResultReceiver(null) {
                        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
                            // Any SDK config in the result is persisted regardless of resultCode;
                            // an empty or missing value is only logged.
                            val config = resultData.getString("KEY_SDK_CONFIG", "")
                            if (config.isNullOrEmpty()) {
                                AcLogUtil.e(LOG_TAG, "no sdk config")
                            } else {
                                SpRegistry.getSdkCommonPreferences(context)
                                    .put("SP_KEY_SDK_CONFIG", config)
                            }
                            val json = resultData.getString("KEY_RESULT")
                            val msg = resultData.getString("Message")
                            // The response span includes message only when it is present. For
                            // example, code -200 with no Message gives a map of requestType and
                            // code.
                            if (needTrace) {
                                if (chain != null) {
                                    chain.add(
                                        context,
                                        mapOf<String, String>(
                                            Pair<String, String>("requestType", "${req.requestType}"),
                                            Pair<String, String>("code", "$resultCode")
                                        ) + if (msg != null) mapOf<String, String>(
                                            Pair<String, String>(
                                                "message",
                                                msg
                                            )
                                        ) else emptyMap<String, String>(),
                                        System.currentTimeMillis(),
                                        System.currentTimeMillis(),
                                        "AcRequestHelper_ipcResponse",
                                        null,
                                        null,
                                        if (json == null) "empty" else "not empty"
                                    )
                                }
                            }
                            // -200 is the success code. KEY_RESULT is parsed with returnType, and
                            // a null outcome, from missing or unparsable JSON, is reported as
                            // -1006 instead of success.
                            if (resultCode == -200) {
                                binderProvider.removeCallback(callbackWrapper)
                                val data: Any? = CommonUtils.fromJsonString<Any>(returnType!!, json)
                                TraceLogger.log(
                                    StringBuilder("onReceiveResult ").append(resultCode)
                                        .append(", data is null? ").append(data == null)
                                        .append(", traceId: "),
                                    traceId,
                                    "AcRequestHelper"
                                )
                                if (data == null) {
                                    val result = AcApiResponse<Any>(
                                        -1006,
                                        "Ipc response data is null",
                                        null
                                    )
                                    (callback as AcCallback<AcApiResponse<Any>>).call(result)
                                } else {
                                    val result = AcApiResponse<Any>(
                                        -200,
                                        null,
                                        data
                                    )
                                    (callback as AcCallback<AcApiResponse<Any>>).call(result)
                                }
                            } else {
                                // Every non-success code starts with its own code and message,
                                // with "none msg" as the fallback text.
                                val errorMsg = resultData.getString("Message") ?: "none msg"
                                var errorCode: Int
                                AcLogUtil.e(
                                    LOG_TAG,
                                    "onReceiveResult error: code $resultCode, msg $errorMsg, traceId: $traceId"
                                )
                                binderProvider.removeCallback(callbackWrapper)
                                errorCode = resultCode
                                // Only -32001 goes through jump handling; every other code is
                                // returned as-is in the else branch.
                                if (resultCode == -32001) {
                                    // KEY_INTENT is parsed as an intent: URI and then restricted.
                                    // A parse error, or a rejection by restrictJumpIntent, leaves
                                    // jumpIntent null.
                                    val intentString = resultData.getString("KEY_INTENT")
                                    var jumpIntent: Intent? = null
                                    if (intentString != null) {
                                        try {
                                            // 解析 Intent://...
                                            jumpIntent = restrictJumpIntent(
                                                context,
                                                Intent.parseUri(
                                                    intentString,
                                                    Intent.URI_INTENT_SCHEME
                                                )
                                            )
                                        } catch (ignored: Exception) {
                                        }
                                    }
                                    // Checks run in this order: needJump false gives -205, no
                                    // intent gives -206, a cleared weak context gives -205, and
                                    // the Activity path can also give -207 in the background. A
                                    // successful launch sends no callback here.
                                    if (!needJump) {
                                        errorCode = -205
                                        AcLogUtil.e(
                                            LOG_TAG,
                                            "jumpIntent failed: needJump is false"
                                        )
                                        val result = AcApiResponse<Any>(
                                            errorCode,
                                            "Jump page by a illegal context",
                                            null
                                        )
                                        (callback as AcCallback<AcApiResponse<Any>>).call(result)
                                    } else {
                                        if (jumpIntent == null) {
                                            AcLogUtil.e(
                                                LOG_TAG,
                                                "jumpIntent failed: intent is null"
                                            )
                                            val result =
                                                AcApiResponse<Any>(
                                                    -206,
                                                    "Get jump intent error",
                                                    null
                                                )
                                            (callback as AcCallback<AcApiResponse<Any>>).call(
                                                result
                                            )
                                        } else {
                                            // Shadows the application context with the caller's
                                            // context, which is needed to tell whether the launch
                                            // comes from an Activity.
                                            val context =
                                                if (ctx == null) null else ctx.get()
                                            if (context == null) {
                                                errorCode = -205
                                                AcLogUtil.e(
                                                    LOG_TAG,
                                                    "jumpIntent failed:context is null"
                                                )
                                                val result = AcApiResponse<Any>(
                                                    errorCode,
                                                    "Jump page by a illegal context",
                                                    null
                                                )
                                                (callback as AcCallback<AcApiResponse<Any>>).call(
                                                    result
                                                )
                                            } else {
                                                // Decides between the new-task path and the
                                                // foreground-checked Activity path.
                                                val isAtActivity = context is Activity
                                                val receiverFake: ResultReceiver?
                                                if (!isAtActivity) {
                                                    AcLogUtil.e(
                                                        LOG_TAG,
                                                        "jumpIntent in newTask: context is not Activity"
                                                    )
                                                    // Starting an activity from a non-Activity context
                                                    // requires FLAG_ACTIVITY_NEW_TASK.
                                                    jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                                    // Writing this receiver to a parcel and reading it
                                                    // back yields a plain ResultReceiver that wraps only
                                                    // its binder. Whatever the launched screen sends to
                                                    // it comes back into this onReceiveResult.
                                                    val parcel = Parcel.obtain()
                                                    writeToParcel(parcel, 0)
                                                    parcel.setDataPosition(0)
                                                    receiverFake = ResultReceiver.CREATOR.createFromParcel(parcel)
                                                    parcel.recycle()
                                                    jumpIntent.putExtra(
                                                        "KEY_RESULT_RECEIVER",
                                                        receiverFake
                                                    )
                                                    // A launch failure reports -210; a successful launch
                                                    // leaves the answer to whatever the launched screen
                                                    // sends back.
                                                    try {
                                                        context.startActivity(jumpIntent)
                                                    } catch (e: Throwable) {
                                                        AcLogUtil.e(
                                                            LOG_TAG,
                                                            "jumpIntent error",
                                                            e
                                                        )
                                                        val result = AcApiResponse<Any>(
                                                            -210,
                                                            "Unknown error occurs when jumping intent",
                                                            null
                                                        )
                                                        (callback as AcCallback<AcApiResponse<Any>>).call(
                                                            result
                                                        )
                                                    }
                                                } else {
                                                    // From an Activity, the launch is allowed only while
                                                    // the process is in the foreground; otherwise the
                                                    // caller gets -207.
                                                    val isForeground =
                                                        AcProcessForegroundMonitor.InstanceHolder.INSTANCE.isForeground()
                                                    AcLogUtil.i(
                                                        LOG_TAG,
                                                        "jumpIntent isForeground: $isForeground"
                                                    )
                                                    if (!isForeground) {
                                                        val result = AcApiResponse<Any>(
                                                            -207,
                                                            "Can't jump page in background",
                                                            null
                                                        )
                                                        (callback as AcCallback<AcApiResponse<Any>>).call(
                                                            result
                                                        )
                                                    } else {
                                                        // Same receiver copy as the new-task path, but the
                                                        // flags are left untouched so the screen opens in
                                                        // the caller's task.
                                                        val parcel = Parcel.obtain()
                                                        writeToParcel(parcel, 0)
                                                        parcel.setDataPosition(0)
                                                        receiverFake =
                                                            ResultReceiver.CREATOR.createFromParcel(
                                                                parcel
                                                            )
                                                        parcel.recycle()
                                                        jumpIntent.putExtra(
                                                            "KEY_RESULT_RECEIVER",
                                                            receiverFake
                                                        )
                                                        try {
                                                            context.startActivity(jumpIntent)
                                                        } catch (e: Throwable) {
                                                            AcLogUtil.e(
                                                                LOG_TAG,
                                                                "jumpIntent error",
                                                                e
                                                            )
                                                            val result = AcApiResponse<Any>(
                                                                -210,
                                                                "Unknown error occurs when jumping intent",
                                                                null
                                                            )
                                                            (callback as AcCallback<AcApiResponse<Any>>).call(
                                                                result
                                                            )
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // All other error codes reach the callback with the service's
                                    // code and message unchanged.
                                    val result =
                                        AcApiResponse<Any>(errorCode, errorMsg, null)
                                    (callback as AcCallback<AcApiResponse<Any>>).call(result)
                                }
                            }
                        }
                    }
                )
            } catch (e: Throwable) {
                // execute threw synchronously, so no result will arrive and the pending entry is
                // dropped first. A DeadObjectException maps to -1002, and any other error maps to
                // -1001 with its toString text.
                binderProvider.removeCallback(callbackWrapper)
                if (e is DeadObjectException) {
                    AcLogUtil.e(LOG_TAG, "request error: binder is dead, traceId: $traceId")
                    val result = AcApiResponse<Any>(
                        -1002,
                        "Remote service is dead",
                        null
                    )
                    (callback as AcCallback<AcApiResponse<Any>>).call(result)
                } else {
                    AcLogUtil.e(LOG_TAG, "request error: $e, traceId: $traceId")
                    val result = AcApiResponse<Any>(
                        -1001,
                        e.toString(),
                        null
                    )
                    (callback as AcCallback<AcApiResponse<Any>>).call(result)
                }
            }
        } else {
            // No live binder was obtained, so no callback was registered and the caller gets -1001
            // directly.
            AcLogUtil.e(LOG_TAG, "request error: binder is null, traceId: $traceId")
            val result = AcApiResponse<R>(
                -1001,
                "require binder is null",
                null
            )
            callback.call(result)
        }
    }
}
