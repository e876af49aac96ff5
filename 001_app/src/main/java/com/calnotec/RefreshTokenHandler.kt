/*
 * Handles a token refresh response. It logs the response with the trace id and persists any
 * returned auth data for the app. It then records the whole response in the cache store and
 * finally forwards it to the caller's callback, so the callback runs after both saves.
 */
package com.calnotec

import android.content.Context
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.ipc.AuthResponse
import com.platform.usercenter.common.util.AcLogUtil
import com.platform.usercenter.common.util.AcRequestHelper

internal class RefreshTokenHandler(
    private val traceId: String,
    private val context: Context,
    private val appId: String,
    private val feqController: AccountCacheStore,
    private val callback: (AcApiResponse<AuthResponse>) -> Unit
) : (AcApiResponse<AuthResponse>) -> Unit {
    override fun invoke(response: AcApiResponse<AuthResponse>) {
        AcLogUtil.i(
            "AcRefreshTokenApi",
            "refreshToken response code: ${response.code}, data is null? ${response.data == null}, traceId: $traceId"
        )
        response.data?.let { AcRequestHelper.saveAuthResponse(context, it, appId) }
        // Runs even when data is null; for example, appId "a1" stores under
        // "a1_refresh_token_api".
        feqController.save("${appId}_refresh_token_api", response)
        callback(response)
    }

}
