/*
 * Implements AccountClient for guest mode by refusing account operations without contacting any
 * account service. Each method except switchEnv logs its name under the AcGuestClient tag. Methods
 * that return or deliver an AcApiResponse all answer with code -211 and the message "Now in guest
 * mode!". Synchronous methods return it, and callback methods invoke the callback right away on
 * the calling thread. isTokenExist and switchEnv simply return false.
 */
package com.calnotec

import android.content.Context
import account5.AccountClient
import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.bean.AcLoginParam
import com.platform.usercenter.account.ams.ipc.AcAccountInfo
import com.platform.usercenter.common.util.AcLogUtil

internal class GuestAccountClient : AccountClient {
    override fun getAccountInfo(callback: AcCallback<AcApiResponse<AcAccountInfo>>) {
        AcLogUtil.i("AcGuestClient", "getAccountInfo")
        // The callback runs before getAccountInfo returns, and no account data is attached.
        callback.call(AcApiResponse(-211, "Now in guest mode!"))
    }

    override fun getAccountToken(): AcApiResponse<AcAccountToken> {
        AcLogUtil.i("AcGuestClient", "getAccountToken")
        // Returned directly, so callers of the synchronous API also get the guest refusal without
        // blocking or needing a worker thread.
        return AcApiResponse(-211, "Now in guest mode!")
    }

    override fun getAccountTokenAsync(callback: AcCallback<AcApiResponse<AcAccountToken>>) {
        AcLogUtil.i("AcGuestClient", "getAccountTokenAsync")
        callback.call(AcApiResponse(-211, "Now in guest mode!"))
    }

    override fun getH5Token(callback: AcCallback<AcApiResponse<AcAccountToken>>) {
        AcLogUtil.i("AcGuestClient", "getH5Token")
        callback.call(AcApiResponse(-211, "Now in guest mode!"))
    }

    override fun getId(): AcApiResponse<String> {
        AcLogUtil.i("AcGuestClient", "getId")
        return AcApiResponse(-211, "Now in guest mode!")
    }

    override fun getSdkToken(callback: AcCallback<AcApiResponse<AcAccountToken>>) {
        AcLogUtil.i("AcGuestClient", "getSdkToken")
        callback.call(AcApiResponse(-211, "Now in guest mode!"))
    }

    override fun isTokenExist(): Boolean {
        AcLogUtil.i("AcGuestClient", "isTokenExist")
        // Returning false lets callers treat guest mode as logged out without making a request.
        return false
    }

    override fun login(
        context: Context,
        isShowPage: Boolean,
        callback: AcCallback<AcApiResponse<AcAccountToken>>
    ) {
        AcLogUtil.i("AcGuestClient", "login")
        callback.call(AcApiResponse(-211, "Now in guest mode!"))
    }

    override fun loginWithParam(
        context: Context,
        isShowPage: Boolean,
        loginParam: AcLoginParam?,
        callback: AcCallback<AcApiResponse<AcAccountToken>>
    ) {
        // The logged text is loginWithRequest rather than loginWithParam, so log searches for this
        // call must use that string. loginParam is ignored.
        AcLogUtil.i("AcGuestClient", "loginWithRequest")
        callback.call(AcApiResponse(-211, "Now in guest mode!"))
    }

    override fun refreshToken(callback: AcCallback<AcApiResponse<AcAccountToken>>) {
        AcLogUtil.i("AcGuestClient", "refreshToken")
        callback.call(AcApiResponse(-211, "Now in guest mode!"))
    }

    override fun switchEnv(env: Int, flag: Boolean?): Boolean {
        // Reports that no environment switch took place; env and flag are ignored and nothing is
        // logged.
        return false
    }
}
