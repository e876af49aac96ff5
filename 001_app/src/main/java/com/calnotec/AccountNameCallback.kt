/*
 * Turns the result of an account SDK sign-in request into one AcApiResponse for the caller's
 * AcCallback. The start and loading events are only written to the trace log. On finish, it first
 * re-initializes AccountAgentClient with the config that OldAccountClient saved in sdkConfig. It
 * then reports one of three outcomes: a null response, a failure with a mapped result code when no
 * token came back, or success code -200 with an AcAccountToken built from the token, device id,
 * ssoid and country.
 */
package com.calnotec

import com.heytap.usercenter.accountsdk.AccountAgentClient
import com.heytap.usercenter.accountsdk.http.AccountNameTask
import com.heytap.usercenter.accountsdk.model.SignInAccount
import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.common.util.AcLogUtil

/**
 * Same value as the TAG in OldAccountClient's companion, so lines from both classes appear under
 * one log tag.
 */
private const val TAG = "AcOldAccountClient"

/**
 * requestName and traceId only label log lines. client is read on finish for its saved sdkConfig.
 * callback gets exactly one AcApiResponse for each onReqFinish, whichever branch is taken.
 */
internal class AccountNameCallback(
        private val requestName: String,
        private val traceId: String,
        private val client: OldAccountClient,
        private val callback: AcCallback<Any>,
    ) : AccountNameTask.onReqAccountCallback {

        override fun onReqStart() {
            TraceLogger.log(StringBuilder("request $requestName start..traceId: "), traceId,
                TAG
            )
        }

        override fun onReqLoading() {
            TraceLogger.log(StringBuilder("request $requestName loading..traceId: "), traceId,
                TAG
            )
        }

        override fun onReqFinish(response: Any?) {
            // The SDK passes an untyped result, and the cast expects a SignInAccount or null; any
            // other type throws before the callback is reached.
            val response = response as SignInAccount?
            val sdkConfig = client.sdkConfig

            // Restore the SDK config saved before the request changed it
            if (sdkConfig != null) {
                // When nothing has been saved yet (sdkConfig null), the SDK keeps whatever config
                // is currently installed.
                AccountAgentClient.get().init(sdkConfig)
            }

            // The full response object goes only to AcLogUtil.s; the trace log below records just
            // whether it was null.
            AcLogUtil.s(
                TAG, "request $requestName finish, data: $response" +
                    "，traceId: $traceId"
            )

            TraceLogger.log(StringBuilder("request $requestName finish, data is null? ${response == null}，traceId: "),
                traceId,
                TAG
            )

            if (response == null) {
                callback.call(
                    AcApiResponse(
                        -1006,
                        "Ipc response data is null",
                        null
                    )
                )
            } else {
                val token = response.token
                // A missing device id, ssoid or country becomes an empty string, so only a null
                // token decides between failure and success.
                val deviceId = response.deviceId ?: ""
                val ssoid = response.userInfo?.ssoid ?: ""
                val nationalCode = response.userInfo?.country ?: ""

                if (token == null) {
                    // The SDK's own resultCode is translated by ResultCodeMapper before it reaches
                    // the caller, and a null message becomes an empty string.
                    val code: Int = ResultCodeMapper.getInstance().map(response.resultCode)
                    var msg = response.resultMsg ?: ""

                    AcLogUtil.e(
                        TAG, "request $requestName fail, code: $code, msg: $msg" +
                            "，traceId: $traceId"
                    )
                    callback.call(
                        AcApiResponse(
                            code,
                            msg,
                            null
                        )
                    )
                } else {
                    TraceLogger.log(StringBuilder("request $requestName success，traceId: "), traceId,
                        TAG
                    )
                    // On success the code is -200, and the fourth and sixth AcAccountToken
                    // arguments are left null.
                    callback.call(
                        AcApiResponse(
                            -200,
                            data = AcAccountToken(
                                token,
                                deviceId,
                                ssoid,
                                null,
                                nationalCode,
                                null
                            )
                        )
                    )
                }
            }
        }
    }
