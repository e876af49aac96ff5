/*
 * Retrofit interface for the token refresh endpoint. The caller supplies the request headers and
 * body and runs the returned `Call`.
 */
package com.calnotec

import com.platform.account.net.netrequest.annotation.NoDynamicHost
import com.platform.account.net.netrequest.uc.CoreResponse
import com.platform.usercenter.account.ams.apis.beans.AcRefreshTokenResponse
import com.platform.usercenter.account.ams.apis.beans.RefreshTokenRequest

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST

interface RefreshTokenApi2 {
    /**
     * Posts to a path relative to the Retrofit base URL; every entry of `headerMap` is sent as a
     * request header.
     */
    @NoDynamicHost
    @POST("api/token/refresh")
    fun refreshToken(
        @HeaderMap headerMap: Map<String, String>,
        @Body refreshRequest: RefreshTokenRequest
    ): Call<CoreResponse<AcRefreshTokenResponse>>
}
