/*
 * Fetches the signed-in account's profile from the account SDK and hands it to a caller-supplied
 * AcCallback as an AcApiResponse. Invoking the class first checks login state and then requests
 * the sign-in account asynchronously. The nested callback turns the SDK result into one of three
 * responses: -1006 when no data arrives, a mapped error code when the account is not logged in, or
 * -200 carrying an AcAccountInfo. The traceId tags every log line, so the steps of one request can
 * be matched up.
 */
package com.calnotec

import com.heytap.usercenter.accountsdk.AccountAgent
import com.heytap.usercenter.accountsdk.http.AccountNameTask
import com.heytap.usercenter.accountsdk.model.SignInAccount
import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.ipc.AcAccountInfo
import com.platform.usercenter.common.util.AcLogUtil

internal class DiscoveryCallback2(
    private val shareRole: OldAccountClient,
    private val traceId: String,
) : Function1<AcCallback<Any>, Unit> {

    override fun invoke(innerCallback: AcCallback<Any>) {
        val isLogin =AccountAgent.isLogin(shareRole.context,"")
        AcLogUtil.i("AcOldAccountClient", "realGetAccountInfo, isLogin? $isLogin，traceId: $traceId")
        if (!isLogin) {
            // When not logged in, the caller is answered at once and getSignInAccount is never
            // called.
            innerCallback.call(AcApiResponse<AcAccountInfo>(-202, "Auth token is null"))
        }else{
            AccountAgent.getSignInAccount(shareRole.context,"",
                SignInAccountCallback(traceId, innerCallback)
            )
        }
    }

    class SignInAccountCallback(private val traceId: String,private val callback: AcCallback<Any>):
        AccountNameTask.onReqAccountCallback  {

        override fun onReqFinish(data: Any?) {
            // A null result survives this cast and is handled below, but a non-null value of
            // another type makes the cast throw.
            val account = data as SignInAccount?
            AcLogUtil.s(
                "AcOldAccountClient",
                "request realGetAccountInfo finish, data: $account，traceId: $traceId"
            )
            // This info-level line records only whether data was null, not the account contents.
            AcLogUtil.i(
                "AcOldAccountClient",
                "request realGetAccountInfo finish, data is null? ${account == null}，traceId: $traceId"
            )
            if (account == null) {
                callback.call(AcApiResponse(-1006, "Ipc response data is null", null))
            } else if (!account.isLogin) {
                // The SDK result code is translated through ResultCodeMapper rather than passed on
                // as is, and a missing message becomes an empty string.
                val errorCode = ResultCodeMapper.map(account.resultCode)
                val errorMsg = account.resultMsg ?: ""
                AcLogUtil.e(
                    "AcOldAccountClient",
                    "request realGetAccountInfo fail, code: $errorCode, msg: $errorMsg，traceId: $traceId"
                )
                callback.call(AcApiResponse(errorCode, errorMsg, null))
            } else {
                AcLogUtil.i("AcOldAccountClient", "realGetAccountInfo success，traceId: $traceId")
                val userInfo = account.userInfo
                // The ssoid serves as the token; it becomes an empty string when userInfo is
                // absent.
                val token = userInfo?.ssoid ?: ""
                val success = AcAccountInfo(
                    userInfo?.avatarUrl ?: "",
                    userInfo?.userName ?: "",
                    userInfo?.accountName ?: "",
                    token
                )
                success.setSex(userInfo?.gender)
                success.setClassifyByAge(userInfo?.classifyByAge)
                success.setStatus(userInfo?.status)
                success.setMaskedMobile(userInfo?.boundPhone)
                success.setMaskedEmail(userInfo?.boundEmail)
                success.setCountry(userInfo?.country)
                // This is false when userInfo is null; otherwise it is true only if
                // userNameNeedModify is false.
                success.setNameHasModified(userInfo != null && !userInfo.userNameNeedModify)
                success.setRegisterTime(userInfo?.registerTime)
                callback.call(AcApiResponse(-200, "Success", success))
            }
        }

        override fun onReqLoading() {
            AcLogUtil.i("AcOldAccountClient", "realGetAccountInfo loading..traceId: $traceId")
        }

        override fun onReqStart() {
            AcLogUtil.i("AcOldAccountClient", "realGetAccountInfo start..traceId: $traceId")
        }
    }
}
