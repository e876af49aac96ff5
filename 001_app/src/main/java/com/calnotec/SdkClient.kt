/*
 * Serves account requests for one app id, either from a locally cached auth response or over IPC
 * requests built from the app's basic info. Each asynchronous call takes a fresh trace id, queues
 * its work on asyncRequestManager.executeAsync, and wraps the caller's callback so the result is
 * logged or recorded on a trace chain before it is passed on. Token access chooses among returning
 * the cache, refreshing and logging in by comparing cached expiry times with the clock. Frequency
 * controllers are created on first use and stored on SharedState, AuthApi and RefreshTokenApi, not
 * on this instance, so later calls reuse the same controller. getAccountToken blocks a worker
 * thread on getAccountTokenAsync, and convertResponse turns every AuthResponse result into the
 * public token type.
 */
package com.calnotec

import android.app.Activity
import android.content.Context
import android.os.Looper
import androidx.annotation.WorkerThread
import com.platform.usercenter.account.ams.AcAccountConfig
import com.platform.usercenter.account.ams.AcAccountManager
import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.bean.AcLoginParam
import com.platform.usercenter.account.ams.ipc.AcAccountInfo
import com.platform.usercenter.account.ams.ipc.AcAuthLoginRequestBean
import com.platform.usercenter.account.ams.ipc.AuthResponse
import com.platform.usercenter.account.ams.ipc.IpcRequest
import com.platform.usercenter.common.util.AcLogUtil
import com.platform.usercenter.common.util.AcRequestHelper
import account5.AsyncRequestManager
import app.lifecycle2.AcProcessForegroundMonitor
import helpers.accountTokenToMap
import helpers.buildStatusMap
import app.mapping.AppUtils.generateRandomId
import utils.CommonUtils.toJsonString
import app.util3.ApkInfoHelper
import app.util3.ThreadPoolUtils
import trace.upload.ChainManager
import java.lang.ref.WeakReference

/**
 * Implements the account operations of BaseAccountService for the appId given here; the same appId
 * keys every cache lookup, log line and frequency check below.
 */
internal class SdkClient(private val appId: String, context: Context) : BaseAccountService(context) {

    private var context: Context = context

    /**
     * Reading this property creates the AuthApi instance on first use through the lazy holder
     * below.
     */
    private val authApi: AuthApi
        get() {
            return authApiHolder.value
        }

    /**
     * Each holder builds its object only when .value is first read; getAccountInfo and getId read
     * deviceSpecHolder.value, which creates the SharedState instance on those paths.
     */
    private val authApiHolder = lazy { AuthApi() }
    private val refreshTokenApiHolder = lazy { RefreshTokenApi() }
    private val deviceSpecHolder = lazy { SharedState() }

    /**
     * The timeout is set once, when the client is built, from the app's config or the library
     * default; getAccountToken also uses it as the limit for its blocking wait.
     */
    private val asyncRequestManager: AsyncRequestManager = AsyncRequestManager("AcInnerAccountClient", appId).apply {
        val config = AcAccountManager.getConfig(appId)
        timeout = config?.timeout ?: AcAccountConfig.DEFAULT_REQ_TIMEOUT
    }



    /**
     * The work queued here needs a cached AuthResponse, then passes a frequency check, and only
     * then sends the IPC profile request; each outcome reaches the caller through innerCallback,
     * which logs the code and calls the callback that executeAsync hands to the block.
     */
    override fun getAccountInfo(callback: AcCallback<AcApiResponse<AcAccountInfo>>) {
        ChainManager.dispatchForCnRegion(context, NetworkManager.getInstance(context))
        val traceId = generateRandomId()

        // send request
        asyncRequestManager.executeAsync("REQUEST_ACCOUNT_INFO", traceId, callback) {

            // log the response and pass it on
            val config = AcAccountManager.getConfig(appId)
            // With no config for appId, an empty app key is sent in the request.
            val appKey = config?.appKey ?: ""

            val deviceSpec = deviceSpecHolder.value
            val sdkClient = context
            val sdkAppId = appId
            val innerCallback: (AcApiResponse<AcAccountInfo>) -> Unit = { response ->
                TraceLogger.log(StringBuilder().append("getAccountInfo response ").append(response.code).append(", appId: ")
                    .append(appId).append(", traceId: "), traceId, "AcInnerAccountClient")
                it.call(response)
            }

            // get auth response
            val authResponse = AcRequestHelper.loadCache(sdkClient, "AuthLocal", sdkAppId, AuthResponse::class.java, false) as AuthResponse?
            if(authResponse != null) {
                // check freq
                var feqController = SharedState.legacyResponseStore
                // The profile controller is built with only the STRATEGY_ERROR strategy and stored
                // on SharedState, so it is created once and shared by later calls.
                if(feqController == null) {
                    feqController = AccountCacheStore.Builder(sdkClient, "profileApiControl")
                        .addStrategy("STRATEGY_ERROR").build()
                    SharedState.legacyResponseStore = feqController
                }
                // The check key is appId plus a fixed suffix, so each app id is throttled on its
                // own; a non-null result names the strategy that blocked the call.
                val errorPolicy = feqController.check(sdkAppId + "_get_profile_api")
                if(errorPolicy != null) {
                    AcLogUtil.e("AcGetProfileApi", "request freq, interrupted by $errorPolicy , traceId: $traceId")
                    // A blocked call gets -3004 at once, without an IPC request.
                    innerCallback(AcApiResponse(-3004, "get profile frequently, please try later."))
                } else {
                    // build ipcRequest
                    val ipcRequest = IpcRequest()
                    // The request type here is -1002, while login sends -1001.
                    ipcRequest.type = -1002
                    val request = ApkInfoHelper.getBasicInfo(sdkClient)
                        .apply { bizAppId = sdkAppId; bizAppKey = appKey  }

                    // send request
                    AcRequestHelper.sendIpcRequest(sdkClient, ipcRequest, request, AcAccountInfo::class.java, traceId,
                        ProfileCallback(traceId, feqController, sdkAppId, innerCallback))
                }
            } else {
                // With no cached auth response, the call returns -202 before the frequency check,
                // so the controller is not consulted.
                AcLogUtil.e("AcGetProfileApi", "request error: auth token is null, traceId: $traceId")
                innerCallback(AcApiResponse(-202, "Auth token is null"))
            }
        }
    }

    /**
     * Must run off the main thread: on the main looper it returns -3002 at once instead of
     * blocking. Otherwise it waits for getAccountTokenAsync through runInBlock, so it can end in a
     * login or refresh.
     */
    @WorkerThread
    override fun getAccountToken(): AcApiResponse<AcAccountToken> {
        // check thread
        if(Looper.myLooper() == Looper.getMainLooper()) {
            AcLogUtil.e("AcInnerAccountClient", "getAccountToken error: main thread")
            return AcApiResponse(-3002, "Can't invoke getAccountToken in main thread! Please use getAccountTokenAsync or invoke in worker thread", null)
        }

        // wait on this thread for the async result, up to the request timeout
        var response = ThreadPoolUtils.Executors2.runInBlock(asyncRequestManager.timeout) { submitter ->
            getAccountTokenAsync(object : AcCallback<AcApiResponse<AcAccountToken>> {
                override fun call(response: AcApiResponse<AcAccountToken>) {
                    // result callback
                    submitter.onResult(response)
                }
            })
        } as AcApiResponse<AcAccountToken>?

        if(response == null) {
            // A null result from runInBlock becomes -214, so callers always get a non-null
            // response.
            response = AcApiResponse(-214, "unknown inner error happened")

        }

        TraceLogger.log(StringBuilder("getAccountToken response on thread: ").append(Thread.currentThread().id).append(", code: ")
            .append(response.code).append(", appId: "), appId, "AcInnerAccountClient")

        val sdkClient = context
        ChainManager.dispatchForCnRegion(sdkClient, NetworkManager.getInstance(sdkClient))
        return response
    }

    /**
     * Branch order: status 1 with no cache logs in; status 2 with a cache clears local caches and
     * fails; any other case with a cache checks for an account change and then the expiry times;
     * everything else fails with -202. Status 1 with a cache therefore goes on to the expiry
     * checks.
     */
    override fun getAccountTokenAsync(callback: AcCallback<AcApiResponse<AcAccountToken>>) {

        val loginStatus = LoginStatusHelper.getLoginStatus(context)
        val cache = authApi.getLocalAuthResponse(context, appId)

        AcLogUtil.s("AcInnerAccountClient", "getAccountTokenAsync cache ${toJsonString(cache)}, appId: $appId")
        AcLogUtil.i("AcInnerAccountClient", "loginStatus $loginStatus, has cache? ${cache.isSuccess}")

        // Wraps the login and refresh results: any failure reaches the caller as -202 "Auth token
        // is null", whatever code the login or refresh returned.
        val callbackNew = object : AcCallback<AcApiResponse<AcAccountToken>> {
            override fun call(response: AcApiResponse<AcAccountToken>) {
                AcLogUtil.s("AcInnerAccountClient", "getAccountTokenAsync callback ${toJsonString(response)}, appId: $appId")
                AcLogUtil.i("AcInnerAccountClient", "getAccountTokenAsync callback code: ${response.code}, data is null? ${response.data == null}")
                if(response.isSuccess) {
                    callback.call(response)
                } else {
                    callback.call(AcApiResponse(-202, "Auth token is null"))
                }
            }
        }

        // A cache only counts if isSuccess is true; the later branches also require non-null data.
        if(loginStatus == 1 && !cache.isSuccess) {
            AcLogUtil.i("AcInnerAccountClient", "getAccountTokenAsync to login")
            login(context, false, callbackNew)
        } else if(loginStatus == 2 && cache.isSuccess && cache.data != null) {
            // The logs name loginStatus 2 the logout case; the cached token is dropped rather than
            // returned.
            AcLogUtil.i("AcInnerAccountClient", "getAccountTokenAsync\uff0c ac logout, clear")
            AcRequestHelper.clearLocalCaches(context)
            callback.call(AcApiResponse(-202, "Auth token is null"))
        } else if (cache.isSuccess && cache.data != null){
            // An account change counts as a missing token: caches are cleared and a login is
            // started without showing a page.
            if(LoginStatusHelper.isAccountChanged(context)) {
                AcLogUtil.i("AcInnerAccountClient", "getAccountToken but account changed, clear authCache and login")
                AcRequestHelper.clearLocalCaches(context)
                login(context, false, callbackNew)
            } else {
                val cacheData = cache.data
                val refreshTokenExp = cacheData?.refreshTokenExp ?: 0L
                val refreshRefreshTokenExp = cacheData?.refreshTokenRfAdv ?: 0L
                // The advance values are multiplied by 1000 and taken from expiry times compared
                // with System.currentTimeMillis, so the gap is the point at which the token is
                // renewed early. Example: refreshTokenExp 10_000_000 and refreshTokenRfAdv 600
                // give a gap of 10_000_000 - 600_000 = 9_400_000.
                val refreshTokenGap = refreshTokenExp - refreshRefreshTokenExp * 1000L

                val accessTokenExp = cacheData?.accessTokenExp ?: 0L
                val refreshAccessTokenExp = cacheData?.accessTokenRfAdv ?: 0L
                val accessTokenGap = accessTokenExp - refreshAccessTokenExp * 1000L

                // A negative gap means the advance is larger than the expiry, for example exp 0
                // with advance 5 gives -5000; the cache is then returned as it is, without a
                // refresh or login.
                if (refreshTokenGap < 0 || accessTokenGap < 0) {
                    AcLogUtil.i("AcInnerAccountClient", "getAccountTokenAsync expTime is null, return")
                    callback.call(convertResponse(cache))
                } else {
                    // Reached only when both gaps are zero or more, so both expiries being 0 here
                    // means both advances are 0 too; this case always refreshes.
                    if(refreshTokenExp == 0L && accessTokenExp == 0L) {
                        AcLogUtil.i("AcInnerAccountClient", "getAccountTokenAsync refreshTokenExp=0 ,  to refresh")
                        refreshInternal(context, false, callbackNew)
                    } else {
                        val now = System.currentTimeMillis()
                        AcLogUtil.d("AcInnerAccountClient", "now $now, refreshTokenGap $refreshTokenGap, accessTokenGap $accessTokenGap")

                        // The refresh-token window is checked first, so when both windows have
                        // passed a full login is chosen over a refresh. Example: with
                        // refreshTokenGap 9_400_000 and accessTokenGap 700_000, now 800_000
                        // refreshes and now 9_500_000 logs in.
                        if (now >= (refreshTokenGap)) {
                            AcLogUtil.i("AcInnerAccountClient", "getAccountTokenAsync rf exp, to login")
                            login(context, false, callbackNew)
                        } else if (now >= (accessTokenGap)) {
                            AcLogUtil.i("AcInnerAccountClient", "getAccountTokenAsync ac exp, to refresh")
                            refreshInternal(context, false, callbackNew)
                        } else {
                            AcLogUtil.i("AcInnerAccountClient", "getAccountTokenAsync callback finish")
                            callback.call(convertResponse(cache))
                        }
                    }
                }
            }

        } else {
            AcLogUtil.i("AcInnerAccountClient", "getAccountTokenAsync no cache")
            callback.call(AcApiResponse(-202, "Auth token is null"))
        }
    }

    /**
     * Works synchronously from the cache alone and never makes an IPC request: a missing cache
     * gives -202, and a cache whose id is still empty after parsing gives -4001.
     */
    override fun getId(): AcApiResponse<String> {
        val deviceSpec = deviceSpecHolder.value

        val sdkClient = context
        val sdkAppId = appId
        val cache = AcRequestHelper.loadCache(sdkClient, "AuthLocal", sdkAppId, AuthResponse::class.java, false) as AuthResponse?
        val result: AcApiResponse<String> = if(cache != null) {
            // When the cached id is empty, the id token is parsed; the check below reads cache.id
            // again, so success depends on parseIdToken having set the id on this same object. The
            // updated object is saved only when parsing returns true.
            if(cache.id.isNullOrEmpty()) {
                // parse token to get id
                val result = AcRequestHelper.parseIdToken(cache)
                if(result) {
                    AcRequestHelper.saveAuthResponse(sdkClient, cache, sdkAppId)
                }
            }

            if(!cache.id.isNullOrEmpty()) {
                AcApiResponse(-200, data = cache.id)
            } else {
                AcLogUtil.e("AcGetProfileApi", "parse token to id error. id is null!")
                AcApiResponse(-4001, "Refresh token error: parse id error")
            }
        } else {
            // didn't login
            AcLogUtil.e("AcGetProfileApi", "Can't get id for it didn't auth login")
            AcApiResponse(-202, "Auth token is null")
        }

        TraceLogger.log(StringBuilder("getId response on ").append(Thread.currentThread().id).append(", code: ")
            .append(result.code).append(", appId: "), appId, "AcInnerAccountClient")

        return result
    }

    /**
     * Has side effects: logout status or an account change clears all local caches before
     * returning false. Only after both checks does it report whether cached auth data exists.
     */
    override fun isTokenExist(): Boolean {
        val loginStatus = LoginStatusHelper.getLoginStatus(context)
        if(loginStatus == 2) {
            AcLogUtil.i("AcInnerAccountClient", "isTokenExist\uff0c ac logout, clear")
            AcRequestHelper.clearLocalCaches(context)
            return false
        }
        if(LoginStatusHelper.isAccountChanged(context)) {
            AcLogUtil.i("AcInnerAccountClient", "isTokenExist\uff0c ac changed, clear")
            AcRequestHelper.clearLocalCaches(context)
            return false
        }
        val exist = authApi.getLocalAuthResponse(context, appId).data != null
        AcLogUtil.i("AcInnerAccountClient", "isTokenExist $exist")
        return exist
    }

    /**
     * A plain login is loginWithParam with no extra login parameters.
     */
    override fun login(context: Context, isShowPage: Boolean, callback: AcCallback<AcApiResponse<AcAccountToken>>) {
        AcLogUtil.i("AcInnerAccountClient", "common login")
        loginWithParam(context, isShowPage, null, callback)
    }

    /**
     * Records a start event on a trace chain, then queues a frequency-checked IPC auth request of
     * type -1001. The caller's context is kept only through a WeakReference inside the queued
     * work, while the client's own context is used for the chain, the cache and the basic info.
     */
    override fun loginWithParam(context: Context, isShowPage: Boolean, request: AcLoginParam?, callback: AcCallback<AcApiResponse<AcAccountToken>>) {
        AcLogUtil.i("AcInnerAccountClient", "loginWithParam request == $request")
        val startTime = System.currentTimeMillis()
        val traceId = generateRandomId()
        val config = AcAccountManager.getConfig(appId)
        val chain = ChainManager.getOrCreateChain(traceId, appId)

        // Before passing the result on, this records an end event with the token map and finishes
        // the chain, marked failed whenever the response is not a success.
        val callbackNew = object : AcCallback<AcApiResponse<AcAccountToken>> {
            override fun call(response: AcApiResponse<AcAccountToken>) {
                val appKey = config?.appKey ?: ""
                val responseMap = buildStatusMap(response.code, appId, appKey, response.msg )
                chain.add(this@SdkClient.context, responseMap, System.currentTimeMillis(), System.currentTimeMillis(), "AcInnerAccountClient_login_response", "end", null, accountTokenToMap(response.data).toString(), response.isSuccess)
                ChainManager.finishChain(this@SdkClient.context, NetworkManager.getInstance(this@SdkClient.context), traceId, !response.isSuccess)
                callback.call(response)
            }
        }

        val appKey = config?.appKey ?: ""
        val startEventStatus = mutableMapOf("bizAppId" to appId, "bizAppKey" to appKey, "threadId" to Thread.currentThread().id)
        val thExtras = mapOf("isShowPage" to isShowPage.toString())
        chain.add(this.context, startEventStatus, startTime, System.currentTimeMillis(), "AcInnerAccountClient_login", "start", thExtras.toString(), null)

        // The request name ends in 1 for an Activity context and 0 for any other context.
        val sendSystemUI = if(context is Activity) "1" else "0"
        asyncRequestManager.executeAsync("REQUEST_AUTH_SIGN_IN_$sendSystemUI", traceId, callbackNew) {
            // check feq policy
            val sdkClient = WeakReference(context)
            val auth = authApi
            val sdkContext = this@SdkClient.context
            val sdkTraceId = traceId
            // The frequency key and the cache lookup use the app id from the config, and an empty
            // string when there is no config, while the log lines use the constructor's appId.
            val sdkAppId = config?.appId ?: ""
            val sdkAppKey = config?.appKey ?: ""
            val innerCallback: (AcApiResponse<AuthResponse>) -> Unit = { response ->
                TraceLogger.log(StringBuilder().append("login response ").append(response.code).append(", appId: ")
                    .append(appId).append(", traceId: "), sdkTraceId, "AcInnerAccountClient")
                it.call(convertResponse(response))
            }
            // The auth controller has both the success and the error strategies and is stored on
            // AuthApi, so every client instance shares it once it exists.
            var feqController = AuthApi.authControl
            if (feqController == null) {
                feqController = AccountCacheStore.Builder(sdkContext, "authApiControl")
                    .addStrategy("STRATEGY_SUCCESS")
                    .addStrategy("STRATEGY_ERROR").build()
                AuthApi.authControl = feqController
            }
            val errorPolicy = feqController.check(sdkAppId + "_auth_api")

            if (errorPolicy != null) {
                AcLogUtil.e("AcAuthApi", "request freq, interrupted by $errorPolicy , traceId: $sdkTraceId")

                // When blocked by STRATEGY_SUCCESS, the caller gets the locally cached auth
                // response instead of an error; any other blocking strategy returns -2016.
                if(errorPolicy == "STRATEGY_SUCCESS") {
                    innerCallback(auth.getLocalAuthResponse(sdkContext, sdkAppId))
                } else {
                    innerCallback(AcApiResponse(-2016, "Auth called too frequently! Please call later"))
                }
            } else {
                val authCallTime = System.currentTimeMillis()
                val isForeground = AcProcessForegroundMonitor.InstanceHolder.INSTANCE.isForeground()
                // The request bean carries the foreground state and isShowPage, plus the optional
                // login parameters, and is sent as the JSON params of the IPC request.
                val extraParams = AcAuthLoginRequestBean(sdkAppId, sdkAppKey, isForeground, isShowPage, null, null, request)

                // build request
                val ipcRequest = IpcRequest().apply {
                    type = -1001
                    params = toJsonString(extraParams)
                    this.traceId = sdkTraceId
                }

                TraceLogger.log(StringBuilder().append("request by isShowPage: ").append(isShowPage).append(", isForeground: ")
                    .append(isForeground).append(", traceId: "), sdkTraceId, "AcAuthApi")
                val startEventStatus = mutableMapOf("bizAppId" to sdkAppId, "bizAppKey" to sdkAppKey, "threadId" to Thread.currentThread().id)
                val thExtras = mapOf("isShowPage" to isShowPage, "isForeground" to isForeground)
                // Logs the outgoing request as a chain event under the same trace id, before the
                // IPC call is made.
                ChainManager.addChainEvent(sdkTraceId, sdkContext, startEventStatus, authCallTime, System.currentTimeMillis(), "AcAuthApi_request", thExtras.toString(), null, null )

                // send request
                val basicInfo = ApkInfoHelper.getBasicInfo(sdkContext).apply {
                    bizAppId = sdkAppId
                    bizAppKey = sdkAppKey
                }
                val callback = AuthResponseCallback(sdkTraceId, sdkContext, sdkAppId, sdkAppKey, feqController, innerCallback)
                // AuthResponseCallback receives the controller and innerCallback, so the IPC
                // result returns through innerCallback and is converted to a token response.
                AcRequestHelper.requestIpc(true, sdkContext, sdkClient, ipcRequest, basicInfo, AuthResponse::class.java, sdkTraceId, true, callback)
            }
        }
    }

    /**
     * The public refresh passes true, so the old-account token is refreshed as well; the refreshes
     * started by getAccountTokenAsync pass false.
     */
    override fun refreshToken(callback: AcCallback<AcApiResponse<AcAccountToken>>) {
        refreshInternal(context, true, callback)
    }

    /**
     * Follows the same pattern as loginWithParam: a chain start event, then queued work that needs
     * a cached auth response, passes a frequency check, and calls RefreshTokenApi.
     */
    private fun refreshInternal(context: Context, refreshOldToken: Boolean, callback: AcCallback<AcApiResponse<AcAccountToken>>) {
        val traceId = generateRandomId()
        val config = AcAccountManager.getConfig(appId)
        val chain = ChainManager.getOrCreateChain(traceId, appId)

        val startTime = System.currentTimeMillis()
        val callbackNew = object : AcCallback<AcApiResponse<AcAccountToken>> {
            override fun call(response: AcApiResponse<AcAccountToken>) {
                val appKey = config?.appKey ?: ""
                val responseMap = buildStatusMap(response.code, appId, appKey, response.msg)
                // The chain event uses the context passed to this method, while finishChain uses
                // the client's own context.
                chain.add(context, responseMap, System.currentTimeMillis(), System.currentTimeMillis(), "AcInnerAccountClient_refreshToken_response", "end", null, accountTokenToMap(response.data).toString(), response.isSuccess)
                ChainManager.finishChain(this@SdkClient.context, NetworkManager.getInstance(this@SdkClient.context), traceId, !response.isSuccess)
                callback.call(response)
            }
        }

        val appKey = config?.appKey ?: ""
        val startEventStatus = mutableMapOf("bizAppId" to appId, "bizAppKey" to appKey, "threadId" to Thread.currentThread().id)
        chain.add(context, startEventStatus, startTime, System.currentTimeMillis(), "AcInnerAccountClient_refreshToken", "start", null, null)

        asyncRequestManager.executeAsync("REQUEST_REFRESH_TOKEN", traceId, callbackNew) {

            val refreshTokenApi = refreshTokenApiHolder.value
            // As in login, the app id and key come from the config and fall back to empty strings
            // when there is none.
            val bizAppId = config?.appId ?: ""
            val bizAppKey = config?.appKey ?: ""

            val sdkTraceId = traceId
            val innerCallback: (AcApiResponse<AuthResponse>) -> Unit = { response ->
                TraceLogger.log(StringBuilder().append("refreshToken response ").append(response.code).append(", appId: ")
                    .append(appId).append(", traceId: "), sdkTraceId, "AcInnerAccountClient")
                it.call(convertResponse(response))
            }

            // get auth response
            val authResponse = AcRequestHelper.loadCache(context, "AuthLocal", bizAppId, AuthResponse::class.java, false) as AuthResponse?
            if(authResponse == null) {
                AcLogUtil.e("AcRefreshTokenApi", "request error: auth token is null, traceId: $sdkTraceId")
                innerCallback(AcApiResponse(-202, "Auth token is null"))
            } else {
                // check freq
                var feqController = RefreshTokenApi.refreshControl
                // The refresh controller is shared through RefreshTokenApi and has the same two
                // strategies as the auth controller.
                if(feqController == null) {
                    feqController = AccountCacheStore.Builder(context, "refreshApiControl")
                        .addStrategy("STRATEGY_SUCCESS")
                        .addStrategy("STRATEGY_ERROR").build()
                    RefreshTokenApi.refreshControl = feqController
                }
                val errorPolicy = feqController.check(bizAppId + "_refresh_token_api")
                if(errorPolicy != null) {
                    AcLogUtil.e("AcRefreshTokenApi", "request freq, interrupted by $errorPolicy , traceId: $sdkTraceId")

                    // A STRATEGY_SUCCESS block answers with the current cached auth response under
                    // code -200; any other blocking strategy gives -4002.
                    if(errorPolicy == "STRATEGY_SUCCESS") {
                        innerCallback(AcApiResponse(-200, "request frequently", authResponse))
                    } else {
                        innerCallback(AcApiResponse(-4002, "refresh frequently, please try later."))
                    }
                } else {
                    // start refresh
                    val allCallback = RefreshTokenHandler(sdkTraceId, context, bizAppId, feqController, innerCallback)
                    // RefreshTokenHandler receives the controller and innerCallback, so the
                    // refresh result returns through innerCallback and is converted.
                    refreshTokenApi.refreshToken(context, authResponse, bizAppId, bizAppKey, sdkTraceId, allCallback)

                    // The old-account refresh starts right after the new one is started, without
                    // waiting for it. Its result goes only to RefreshOldTokenCallback and never
                    // reaches the caller's callback.
                    if(refreshOldToken) {
                        OldAccountClient.getInstance(context).refreshToken(RefreshOldTokenCallback())
                    }
                }
            }
        }
    }

    /**
     * On success, the data must be non-null, because every field is read with !!; a null id
     * becomes an empty string. A failure keeps only the code and message.
     */
    private fun convertResponse(response: AcApiResponse<AuthResponse>): AcApiResponse<AcAccountToken> {
        return if(response.isSuccess) {
            val responseNew = AcApiResponse(response.code, data = AcAccountToken(response.data!!.accessToken, response.data!!.deviceId, response.data!!.id ?: "", response.data!!.brand, response.data!!.country, response.data!!.idc))
            responseNew
        } else {
            AcApiResponse(response.code, response.msg)
        }
    }
}
