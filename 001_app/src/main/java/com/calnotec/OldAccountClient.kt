/*
 * Serves AccountClient-style account requests through the account SDK's AccountAgent, using one
 * instance per process that InstanceFactory creates lazily. Asynchronous calls go through
 * AsyncRequestManager.executeAsync with a fresh trace id and a request name. The lambda they pass
 * either answers at once (not logged in, app in background) or starts an SDK request, and
 * AccountNameCallback turns that request's result into an AcApiResponse. On their SDK path, login
 * and refreshToken first save the current SDK config in sdkConfig and install one extended with
 * AccountPageConfig; AccountNameCallback restores the saved config when the request finishes, so
 * the save must happen before the request. getAccountToken blocks a worker thread on
 * getAccountTokenAsync, while getId and isTokenExist query the SDK directly.
 */
package com.calnotec

import android.annotation.SuppressLint
import android.content.Context
import android.os.Looper
import account5.AsyncRequestManager
import app.lifecycle2.AcProcessForegroundMonitor
import app.mapping.AppUtils
import app.util3.ThreadPoolUtils
import com.heytap.usercenter.accountsdk.AccountAgent
import com.heytap.usercenter.accountsdk.AccountAgentClient
import com.heytap.usercenter.accountsdk.AccountSDKConfig
import com.heytap.usercenter.accountsdk.http.AccountNameTask
import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.bean.AcLoginParam
import com.platform.usercenter.account.ams.ipc.AcAccountInfo
import com.platform.usercenter.common.util.AcLogUtil

internal class OldAccountClient(var context: Context) : BaseAccountService(context) {

    companion object {
        private const val TAG = "AcOldAccountClient"
        private const val REQUEST_GET_USER_INFO = "REQUEST_GET_USER_INFO"
        private const val REQUEST_GET_ACCOUNT = "REQUEST_GET_ACCOUNT"
        private const val REQUEST_AUTH_SIGN_IN = "REQUEST_AUTH_SIGN_IN"
        private const val REQUEST_REFRESH_TOKEN = "REQUEST_REFRESH_TOKEN"

        /**
         * Written only by InstanceFactory. It keeps the Context from the first getInstance call,
         * and later calls with another Context get the same object.
         */
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: OldAccountClient? = null

        val factory = InstanceFactory()

        @JvmStatic
        fun getInstance(context: Context): OldAccountClient = factory.getInstance(context)

        /**
         * getAccountTokenAsync, login and refreshToken all route their SDK results through here,
         * so they share AccountNameCallback's config restore and result mapping.
         */
        fun createNameCallback(
            client: OldAccountClient,
            traceId: String,
            requestName: String,
            callback: AcCallback<Any>
        ): AccountNameTask.onReqAccountCallback {
            return AccountNameCallback(
                requestName,
                traceId,
                client,
                callback
            )
        }

        // Keeps the current SDK config so it can be restored when the request finishes,
        // then re-initializes the SDK with the page extension.
        fun applyConfigExtension(client: OldAccountClient, isShowPage: Boolean) {
            // This save must come before init below replaces the config; otherwise
            // AccountNameCallback would have nothing to restore when the request finishes.
            client.sdkConfig = AccountAgentClient.get().config
            val newConfig = AccountAgentClient.get().config.newBuilder()
                .extension(AccountPageConfig(isShowPage))
                .create()
            AccountAgentClient.get().init(newConfig)
        }

        /**
         * Each call gets its own trace id under the REQUEST_GET_USER_INFO name, and
         * DiscoveryCallback2 handles the result.
         */
        @JvmStatic
        fun requestUserInfo(client: OldAccountClient, callback: AcCallback<AcApiResponse<AcAccountInfo>>) {
            val traceId = AppUtils.generateRandomId()

            client.client.executeAsync(
                REQUEST_GET_USER_INFO,
                traceId,
                callback,
                DiscoveryCallback2(client, traceId)
            )
        }
    }

    /**
     * Written by applyConfigExtension and read back by AccountNameCallback when a request
     * finishes. It stays null until the first login or refreshToken that reaches the SDK.
     */
    var sdkConfig: AccountSDKConfig? = null

    /**
     * Runs every asynchronous request of this instance and supplies the timeout for
     * getAccountToken's blocking wait.
     */
    internal val client = AsyncRequestManager(TAG, "")

    override fun getAccountInfo(callback: AcCallback<AcApiResponse<AcAccountInfo>>) {
        // On the main thread the lookup is handed to a ThreadPoolUtils worker, so requestUserInfo
        // itself never starts on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            AcLogUtil.i(TAG, "run getAccountInfo on new thread")
            ThreadPoolUtils.Executors2.executeWork(Runnable {
                requestUserInfo(
                    this@OldAccountClient,
                    callback
                )
            })
        } else {
            requestUserInfo(this@OldAccountClient, callback)
        }
    }

    override fun getAccountToken(): AcApiResponse<AcAccountToken> {
        // The blocking wait below must not run on the main thread, so in that case this returns
        // -3002 at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            AcLogUtil.e(TAG, "getAccountToken error: main thread")
            return AcApiResponse(
                -3002,
                "Can't invoke getAccountToken in main thread! Please use getAccountTokenAsync or invoke in worker thread",
                null
            )
        } else {
            // runInBlock waits up to client.timeout for submitter.onResult, and the asynchronous
            // callback forwards its response there.
            var response: AcApiResponse<AcAccountToken>? = ThreadPoolUtils.Executors2.runInBlock(
                client.timeout
            ) { submitter ->
                getAccountTokenAsync(object : AcCallback<AcApiResponse<AcAccountToken>> {
                    override fun call(response: AcApiResponse<AcAccountToken>) {
                        submitter.onResult(response)
                    }
                })
            } as AcApiResponse<AcAccountToken>?

            if (response == null) {
                AcLogUtil.e(TAG, "getAccountToken error, data is null")
                // When the wait yields null, the caller gets -214 instead, so this method never
                // returns null.
                response = AcApiResponse(
                    -214,
                    "unknown inner error happened"
                )
            }

            return response

        }
    }

    override fun getAccountTokenAsync(callback: AcCallback<AcApiResponse<AcAccountToken>>) {
        val traceId = AppUtils.generateRandomId()
        client.executeAsync(
            REQUEST_GET_ACCOUNT,
            traceId,
            callback
        ) { innerCallback ->
            val isLogin: Boolean = AccountAgent.isLogin(
                context,
                ""
            )

            TraceLogger.log(
                StringBuilder("getAccountTokenAsync, isLogin? $isLogin，traceId: "), traceId,
                TAG
            )

            // If not logged in, the caller gets -202 without an SDK request being made.
            if (!(isLogin)) {
                innerCallback.call(
                    AcApiResponse<AcAccountToken>(
                        -202,
                        "Auth token is null",
                        null
                    )
                )
            } else {
                // Reads the current sign-in account without calling applyConfigExtension, so
                // sdkConfig is not updated on this path.
                AccountAgent.getSignInAccount(
                    context,
                    "",
                    createNameCallback(
                        this,
                        traceId,
                        REQUEST_GET_ACCOUNT,
                        innerCallback
                    )
                )

            }
        }
    }

    override fun getId(): AcApiResponse<String> {
        val accountEntity = AccountAgent.getAccountEntity(
            context,
            ""
        )

        // No account entity gives -202, an entity without an ssoid gives -1006, and otherwise the
        // result is -200 with the ssoid as data. The method works on any thread.
        return if (accountEntity == null) {
            AcLogUtil.e(TAG, "getId failed! User didn't login")
            AcApiResponse(
                -202,
                "Auth token is null"
            )
        } else {
            val ssoid: String? = accountEntity.ssoid

            if (ssoid == null) {
                AcLogUtil.e(TAG, "getId failed! id is null")
                AcApiResponse(-1006, "Id is null")
            } else {
                AcLogUtil.i(TAG, "getId success")
                AcApiResponse(
                    -200,
                    data = ssoid
                )
            }
        }
    }

    override fun isTokenExist(): Boolean {
        val isLogin: Boolean = AccountAgent.isLogin(
            context,
            ""
        )

        return isLogin
    }

    override fun login(
        context: Context,
        isShowPage: Boolean,
        callback: AcCallback<AcApiResponse<AcAccountToken>>
    ) {
        // Example: with a version code of 82000 from AcPackageInfo and isShowPage false, this
        // branch runs. A logged-in user falls through to getAccountTokenAsync, otherwise the
        // caller gets -2007. With 82300 or higher, or isShowPage true, the request goes to
        // reqSignInAccount below.
        if (AcPackageInfo.getVersionCode(context) < 82300 && !isShowPage) {
            val isLogin: Boolean = AccountAgent.isLogin(
                context,
                ""
            )

            if (isLogin) {
                AcLogUtil.i(TAG, "account isLogin, start getAccountToken")
                // Reuses the whole token path, which makes its own trace id and uses the
                // REQUEST_GET_ACCOUNT name.
                getAccountTokenAsync(callback)
            } else {
                AcLogUtil.i(TAG, "account isUnLogin, isShowPage needs to be set to true")
                callback.call(
                    AcApiResponse(
                        -2007,
                        "Not show page",
                        null
                    )
                )
            }


        } else {
            val traceId = AppUtils.generateRandomId()
            client.executeAsync(
                REQUEST_AUTH_SIGN_IN,
                traceId,
                callback
            ) { innerCallback ->
                applyConfigExtension(this, isShowPage)

                AccountAgent.reqSignInAccount(
                    context,
                    "",
                    createNameCallback(
                        this,
                        traceId,
                        REQUEST_AUTH_SIGN_IN,
                        innerCallback
                    )
                )
            }


        }
    }

    override fun loginWithParam(
        context: Context,
        isShowPage: Boolean,
        loginParam: AcLoginParam?,
        callback: AcCallback<AcApiResponse<AcAccountToken>>
    ) {
        // loginParam is dropped, so the behaviour matches login with the same context, isShowPage
        // and callback.
        AcLogUtil.i(TAG, "not support login with param, just common login")
        login(
            context,
            isShowPage,
            callback
        )
    }

    override fun refreshToken(callback: AcCallback<AcApiResponse<AcAccountToken>>) {
        val traceId = AppUtils.generateRandomId()
        client.executeAsync(
            REQUEST_REFRESH_TOKEN,
            traceId,
            callback
        ) { innerCallback ->
            if (!AcProcessForegroundMonitor.InstanceHolder.INSTANCE.isForeground()) {
                AcLogUtil.e(
                    TAG,
                    "refreshToken failed, app is in background，traceId: $traceId"
                )
                innerCallback.call(
                    AcApiResponse<AcAccountToken>(
                        -207,
                        "Can't refresh token in background"
                    )
                )
            } else {
                val isLogin: Boolean = AccountAgent.isLogin(
                    context,
                    ""
                )

                TraceLogger.log(
                    StringBuilder("refreshToken, isLogin? $isLogin，traceId: "), traceId,
                    TAG
                )

                if (!(isLogin)) {
                    innerCallback.call(
                        AcApiResponse<AcAccountToken>(
                            -202,
                            "Auth token is null"
                        )
                    )
                } else {
                    // Passes false as the AccountPageConfig flag, the same value login uses when
                    // isShowPage is false.
                    applyConfigExtension(
                        this@OldAccountClient,
                        false
                    )

                    AccountAgent.reqSignInAccount(
                        context,
                        "",
                        createNameCallback(
                            this@OldAccountClient,
                            traceId,
                            REQUEST_REFRESH_TOKEN,
                            innerCallback
                        )

                    )
                }
            }
        }
    }

    internal class InstanceFactory() {

        fun getInstance(context: Context): OldAccountClient {
            if (instance == null) {
                // Double-checked creation: the outer null test skips the lock once the instance
                // exists, and the inner test stops a second construction by a thread that passed
                // the first test at the same time.
                synchronized(this) {
                    if (instance == null) {
                        instance = OldAccountClient(context)

                    }
                }
            }

            return instance!!
        }
    }

    /**
     * Delegates to BaseAccountService and reports true whatever that call did.
     */
    override fun switchEnv(env: Int, flag: Boolean?): Boolean {
        super.switchEnv(env, flag)

        return true
    }
}
