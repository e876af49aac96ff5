/*
 * Loads the locally cached auth response for an app id through AcRequestHelper and wraps it in an
 * AcApiResponse. A cache hit gives code -200 with the cached data. A miss gives -202 and an error
 * message.
 */
package com.calnotec

import android.content.Context
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.ipc.AuthResponse
import com.platform.usercenter.common.util.AcLogUtil
import com.platform.usercenter.common.util.AcRequestHelper

internal class AuthApi {

    companion object {
        /**
         * Kept as a shared static slot; getLocalAuthResponse never reads it.
         */
        @Deprecated("")
        var authControl: AccountCacheStore? = null
    }

    fun getLocalAuthResponse(context: Context, appId: String): AcApiResponse<AuthResponse> {
        val cache = AcRequestHelper.loadCache(context, "AuthLocal", appId, AuthResponse::class.java, false)
        AcLogUtil.i("AcAuthApi", StringHelper.create("getLocalAuthResponse cache is null ? ").append(cache == null).toString())
        return if (cache != null) {
            AcApiResponse(-200, data = cache)
        } else AcApiResponse(-202, "Auth token is null")
    }
}
