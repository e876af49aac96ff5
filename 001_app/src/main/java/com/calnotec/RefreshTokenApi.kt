package com.calnotec

import android.content.Context
import app.account.auth.AuthRequestHolder
import app.util3.ResultCallback
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.apis.beans.AcRefreshTokenResponse
import com.platform.usercenter.account.ams.apis.beans.RefreshTokenRequest
import com.platform.usercenter.account.ams.ipc.AuthResponse
import com.platform.usercenter.common.net.AcNetworkBase
import com.platform.usercenter.common.util.AcLogUtil

/**
 * Renews the stored auth token of an app: sends its refresh token to the account server through
 * [RefreshTokenApi2] and answers with the stored [AuthResponse] updated by the server's answer.
 */
class RefreshTokenApi {

    companion object {
        /** The request-frequency control of refreshes, made once by the first refresh. */
        var refreshControl: AccountCacheStore? = null

        /**
         * Called by [com.platform.usercenter.common.net.AcNetworkBase] with the network result of
         * one refresh: a success carries the renewed tokens merged into [authResponse], any other
         * result only its code and message.
         */
        @JvmStatic
        fun onRefreshResponse(
            context: Context?,
            clientId: String?,
            accountId: String?,
            sessionToken: String?,
            authResponse: AuthResponse?,
            tokenCallback: ResultCallback<AcApiResponse<AuthResponse>>?,
            refreshRequest: RefreshTokenRequest?,
            apiResponse: AcApiResponse<*>
        ) {
            val data = apiResponse.data as? AcRefreshTokenResponse
            val result = if (apiResponse.isSuccess && data != null && authResponse != null) {
                AcApiResponse(
                    apiResponse.code, apiResponse.msg, authResponse.copy(
                        accessToken = data.accessToken ?: authResponse.accessToken,
                        refreshToken = data.refreshToken ?: sessionToken,
                        accessTokenExp = data.accessTokenExp,
                        accessTokenRfAdv = data.accessTokenRfAdv,
                        refreshTokenExp = data.refreshTokenExp,
                        refreshTokenRfAdv = data.refreshTokenRfAdv
                    )
                )
            } else {
                AcApiResponse<AuthResponse>(apiResponse.code, apiResponse.msg)
            }
            AcLogUtil.i("AcRefreshTokenApi", "onRefreshResponse appId: $clientId, code: ${result.code}")
            tokenCallback?.onResult(result)
        }
    }

    fun refreshToken(
        context: Context,
        authResponse: AuthResponse,
        appId: String,
        appKey: String,
        traceId: String,
        callback: (AcApiResponse<AuthResponse>) -> Unit
    ) {
        val network = NetworkManager.getInstance(context)
        val request = RefreshTokenRequest(appId, appKey, authResponse.refreshToken)
        val call = network.getRetrofitApi(RefreshTokenApi2::class.java).refreshToken(emptyMap(), request)
        val holder = AuthRequestHolder(
            context, appId, authResponse.id, authResponse.refreshToken, authResponse,
            ResultCallback<AcApiResponse<AuthResponse>> { callback(it) }, request
        )
        // AuthRequestHolder takes any answer type; this call answers AcRefreshTokenResponse.
        @Suppress("UNCHECKED_CAST")
        network.handleRetrofitCall(call, traceId, holder as AcNetworkBase.ResponseCallback<AcRefreshTokenResponse>)
    }
}
