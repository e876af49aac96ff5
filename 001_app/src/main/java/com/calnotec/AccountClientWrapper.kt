/*
 * Implements AccountClient by routing every call through withClient, which picks one of three
 * clients each time. It uses the lazily built GuestAccountClient when either guest check reports a
 * guest, the lazily built SdkClient when SdkClientPolicy allows it, and otherwise OldAccountClient
 * after setting its timeout from the app's config. On that last path, when the brand check passes
 * and a package is installed, it first loads an agent by reflection and registers it with
 * AccountAgent, at most once per stored agent. Each public method gives withClient its own error
 * mapping, so failures reach callbacks or return values instead of escaping as exceptions.
 */
package com.calnotec

import android.content.Context
import android.os.Build
import android.text.TextUtils
import account5.AccountClient
import app.header.ServiceSmartNetworking
import app.codec.CommonUtils
import com.heytap.usercenter.accountsdk.AccountAgent
import com.heytap.usercenter.accountsdk.AccountAgentInterface
import com.platform.usercenter.account.ams.AcAccountConfig
import com.platform.usercenter.account.ams.AcAccountManager
import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.bean.AcLoginParam
import com.platform.usercenter.account.ams.ipc.AcAccountInfo
import com.platform.usercenter.common.constants.AcConstants
import com.platform.usercenter.common.util.AcLogUtil
import java.util.Locale

/**
 * AccountClient wrapper for you to choose a specific AccountClient
 *
 * [account5.AccountClient] is a general definition
 * [com.calnotec.GuestAccountClient] is designed for guest
 *
 * @constructor
 * Create a wrapper for [account5.AccountClient]
 *
 * @param appId app id info
 * @param context context info
 */
class AccountClientWrapper constructor(
    private val appId: String,
    private var context: Context
) : AccountClient {

    /**
     * Built only on first use; one instance then serves every guest-path call of this wrapper.
     */
    private val defaultClient = lazy {
        GuestAccountClient()
    }
    /**
     * Same lazy rule; built from the constructor's appId and context the first time the SDK path
     * is taken.
     */
    private val sdkClient = lazy {
        SdkClient(appId, context)
    }

    /**
     * Null until an agent is created, so a non-null value makes later calls skip the whole device
     * and agent block. If creation throws before assignment, it stays null and the next call tries
     * again.
     */
    private var agent: AccountAgentInterface? = null

    private fun withClient(
        onError: (Int, String) -> Unit,
        block: (client: AccountClient) -> Unit
    ) {
        // Both AcAccountManager and AccountAgent must report non-guest. If either reports a guest,
        // the guest client handles the call.
        if (!AcAccountManager.isGuest() && !AccountAgent.isGuest(null)) {
            when {
                SdkClientPolicy.shouldUseSdkClient(context) -> block(sdkClient.value)
                else -> {
                    if (agent == null) {
                        // OP devices are recognised by a hash of the upper-cased brand
                        val isOpDevice = try {
                            TextUtils.equals(
                                "5836b6c1f251363d1ebc8e1c2e1fb9b9",
                                CommonUtils.md5Hex(Build.BRAND.uppercase(Locale.getDefault()))
                            )
                        } catch (t: Throwable) {
                            AcLogUtil.e("AcApkUtils", "isOpDevice failed $t")
                            false
                        }
                        // Both checks must pass to register an agent; otherwise the flow goes
                        // straight to the timeout setup and OldAccountClient.
                        if (isOpDevice && AcPackageInfo.isPackageInstalled(context, AcConstants.PACKAGE_NAME_OPS_ACCOUNT)) {
                            AcLogUtil.i(TAG, "try to init opAgent")
                            // A missing config for appId is treated as false.
                            var isOpHt = AcAccountManager.getConfig(appId)?.isOpHeytap
                                ?: false

                            // Runs before isPlatformCompat is read in the branch below.
                            ServiceSmartNetworking.initEnvironment(context)
                            AcLogUtil.i(
                                TAG,
                                "initOpAgent，try to initial opAgent, isHt? $isOpHt"
                            )
                            try {
                                // The constructor receives the inverse of isOpHt. For example,
                                // isOpHt true passes false, and isPlatformCompat true with isOpHt
                                // false passes true. When both are false, the no-argument wrapper
                                // class is loaded instead.
                                val opAgent = if (ServiceSmartNetworking.isPlatformCompat || isOpHt) {
                                    AcLogUtil.i(TAG, "initOpAgent，try to init opAccount")
                                    val cls =
                                        Class.forName("com.heytap.OPAccountAgentWrapper")
                                    cls.getConstructor(Boolean::class.javaPrimitiveType)
                                        .newInstance(!isOpHt) as AccountAgentInterface
                                } else {
                                    AcLogUtil.i(TAG, "initOpAgent，try to init opOwn")
                                    Class.forName("com.heytap.opsdk.OPOwnAccountAgentWrapper").newInstance() as AccountAgentInterface
                                }
                                // Stored before registering, so later calls skip this block.
                                agent = opAgent
                                AccountAgent.register(context, opAgent)
                            } catch (t: Throwable) {
                                AcLogUtil.e(TAG, "find opAgent error! $t")
                                onError.invoke(
                                    -212,
                                    "Please implement oplus_auth sdk!"
                                )
                                return
                            }
                        }
                    }
                    // The app's configured timeout wins over the default. It is written to the
                    // client again on every call on this path.
                    val timeout =
                        AcAccountManager.getConfig(appId)?.timeout
                            ?: AcAccountConfig.DEFAULT_REQ_TIMEOUT
                    OldAccountClient.getInstance(context).client.timeout = timeout
                    OldAccountClient.getInstance(context)
                        .let {
                            block(it)
                        }
                }
            }
        } else {
            // The guest path never calls onError.
            block(defaultClient.value)
        }
    }

    override fun getAccountInfo(callback: AcCallback<AcApiResponse<AcAccountInfo>>) {
        withClient(onError = { code, msg ->
            callback.call(AcApiResponse(code, msg))
        }, block = { client ->
            client.getAccountInfo(callback)
        })
    }

    /**
     * The lambdas run synchronously inside withClient and every path runs one of them, so this
     * -213 default is only returned if neither assigns response.
     */
    override fun getAccountToken(): AcApiResponse<AcAccountToken> {
        var response: AcApiResponse<AcAccountToken> = AcApiResponse(
            -213,
            "Can't get a correct client"
        )
        // An error code from withClient replaces the default, for example -212 when the agent
        // cannot be loaded.
        withClient(onError = { code, msg ->
            response = AcApiResponse(code, msg)
        }, block = { client ->
            response = client.getAccountToken()
        })
        return response
    }

    override fun getAccountTokenAsync(callback: AcCallback<AcApiResponse<AcAccountToken>>) {
        withClient(onError = { code, msg ->
            callback.call(AcApiResponse(code, msg))
        }, block = { client ->
            client.getAccountTokenAsync(callback)
        })
    }

    override fun getH5Token(callback: AcCallback<AcApiResponse<AcAccountToken>>) {
        withClient(onError = { code, msg ->
            callback.call(AcApiResponse(code, msg))
        }, block = { client ->
            client.getH5Token(callback)
        })
    }

    /**
     * Uses the same synchronous capture as getAccountToken, with the same -213 default.
     */
    override fun getId(): AcApiResponse<String> {
        var response: AcApiResponse<String> = AcApiResponse(
            -213,
            "Can't get a correct client"
        )
        withClient(onError = { code, msg ->
            response = AcApiResponse(code, msg)
        }, block = { client ->
            response = client.getId()
        })
        return response
    }

    override fun getSdkToken(callback: AcCallback<AcApiResponse<AcAccountToken>>) {
        withClient(onError = { code, msg ->
            callback.call(AcApiResponse(code, msg))
        }, block = { client ->
            client.getSdkToken(callback)
        })
    }

    /**
     * An error from withClient yields false, the same as when no token exists.
     */
    override fun isTokenExist(): Boolean {
        var res = false
        withClient(onError = { _, _ ->
            res = false
        }, block = { client ->
            res = client.isTokenExist()
        })
        return res
    }

    override fun login(
        context: Context,
        isShowPage: Boolean,
        callback: AcCallback<AcApiResponse<AcAccountToken>>
    ) {
        withClient(onError = { code, msg ->
            callback.call(
                AcApiResponse(
                    code,
                    msg
                )
            )
        }, block = { client ->
            client.login(context, isShowPage, callback)
        })
    }

    override fun loginWithParam(
        context: Context,
        isShowPage: Boolean,
        request: AcLoginParam,
        callback: AcCallback<AcApiResponse<AcAccountToken>>
    ) {
        withClient(onError = { code, msg ->
            callback.call(AcApiResponse(code, msg))
        }, block = { client ->
            client.loginWithParam(context, isShowPage, request, callback)
        })
    }

    override fun refreshToken(callback: AcCallback<AcApiResponse<AcAccountToken>>) {
        withClient(onError = { code, msg ->
            callback.call(AcApiResponse(code, msg))
        }, block = { client ->
            client.refreshToken(callback)
        })
    }

    /**
     * The error handler is empty, so a failed client lookup and a refused switch both return
     * false.
     */
    override fun switchEnv(env: Int, isOpOverSea: Boolean?): Boolean {
        var response = false
        withClient(onError = { _, _ ->
        }, block = { client ->
            response = client.switchEnv(env, isOpOverSea)
        })
        return response
    }

    companion object {
        /**
         * Log tag used by the agent-initialisation messages in withClient.
         */
        private const val TAG = "AcClientWrapper"
    }
}
