/*
 * Base for account clients that share one app context. Subclasses supply the token, login and
 * account-info calls. H5 and SDK token requests are delegated to the shared `OldAccountClient`.
 * `switchEnv` sets the network default, the reflective env switch and the account agent config, in
 * that order.
 */
package com.calnotec

import android.content.Context

import androidx.annotation.WorkerThread

import account5.AccountClient
import com.heytap.usercenter.accountsdk.AccountAgentClient
import com.heytap.usercenter.accountsdk.AccountSDKConfig
import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.ipc.AcAccountInfo
import com.platform.usercenter.common.util.AcLogUtil
import account.util.PackageVersionUtil
import app.header.ServiceSmartNetworking
import sysinfo.HeaderCrypto
import text.StringResolver

import java.lang.reflect.Method

abstract class BaseAccountService(mContext: Context) : AccountClient {

    /**
     * Mutable, so subclasses can replace the context that later calls pass to helpers.
     */
    var appContext: Context = mContext

    /**
     * Uses the runtime subclass name, so log lines show the concrete client.
     */
    private val tag: String = this.javaClass.simpleName

    @WorkerThread
    abstract override fun getAccountToken(): AcApiResponse<AcAccountToken>?

    @Deprecated("")
    abstract override fun getId(): AcApiResponse<String>

    abstract override fun login(context: Context, useTaskStack: Boolean, callback: AcCallback<AcApiResponse<AcAccountToken>>)

    abstract override fun getAccountInfo(callback: AcCallback<AcApiResponse<AcAccountInfo>>)

    abstract override fun refreshToken(callback: AcCallback<AcApiResponse<AcAccountToken>>)

    abstract override fun getAccountTokenAsync(callback: AcCallback<AcApiResponse<AcAccountToken>>)

    abstract override fun isTokenExist(): Boolean

    /**
     * Like `getSdkToken`, this fetches the token asynchronously through the shared
     * `OldAccountClient` for `appContext`.
     */
    override fun getH5Token(callback: AcCallback<AcApiResponse<AcAccountToken>>): Unit {
        AcLogUtil.i(tag, "")
        OldAccountClient.getInstance(this.appContext).getAccountTokenAsync(callback)
    }

    override fun getSdkToken(callback: AcCallback<AcApiResponse<AcAccountToken>>): Unit {
        AcLogUtil.i(tag, "getSdkToken")
        OldAccountClient.getInstance(this.appContext).getAccountTokenAsync(callback)
    }

    override fun switchEnv(env: Int, isOverseaOp: Boolean?): Boolean {
        //set overseaOp if unspecific
        if (isOverseaOp == null) {
            // All three checks must pass; the version check needs the resolved package's version
            // code to be at least 82800.
            val isEffectiveOp2 = HeaderCrypto.isSupported(this.appContext) && ServiceSmartNetworking.isPlatformCompat &&
                PackageVersionUtil.getVersionCode(this.appContext, StringResolver.resolve("")) >= 82800

            AcLogUtil.i(tag, "set isOverseaOp $isEffectiveOp2")

            NetworkManager.getInstance(this.appContext).setDefaultEnv(isEffectiveOp2)

            applyEnv(env, isEffectiveOp2)
        } else {
            NetworkManager.getInstance(this.appContext).setDefaultEnv(isOverseaOp)

            applyEnv(env, isOverseaOp)
        }

        // Codes 1–4 select the test, dev and pre environments; any other value, including 0 or a
        // negative one, selects release.
        val realEnv = when (env) {
            1 -> AccountSDKConfig.ENV.ENV_TEST_1
            2 -> AccountSDKConfig.ENV.ENV_TEST_3
            3 -> AccountSDKConfig.ENV.ENV_DEV
            4 -> AccountSDKConfig.ENV.ENV_PRE
            else -> AccountSDKConfig.ENV.ENV_RELEASE
        }

        // The agent is rebuilt only when it already has a config; with none, this step is skipped.
        AccountAgentClient.get().config?.apply {
            val newBuilder = this.newBuilder().context(this@BaseAccountService.appContext).env(realEnv).setOverseaOp(isOverseaOp).create()
            AccountAgentClient.get().init(newBuilder)
        }

        AcLogUtil.i(tag, "switchEnv env: $env, realEnv: $realEnv" + "" + isOverseaOp)

        // Returns false on every path, whatever the outcome of the steps above.
        return false
    }

    /**
     * Sets the environment through reflection. A missing class or method, a failing no-arg
     * constructor or an exception from `setEnv` is logged and swallowed.
     */
    private fun applyEnv(env: Int, isOverseaEnv: Boolean?) {
        //switch env of AccountEnvSwitch through reflection
        try {
            val classz = Class.forName("com.platform.usercenter.env.AccountEnvSwitch")
            val method: Method =
                classz.getMethod(
                    "setEnv",
                    Int::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType
                )
            // A new instance is made on each call, so `setEnv` runs on a fresh object each time.
            val newInstance = classz.newInstance()
            method.invoke(newInstance, env, isOverseaEnv)

        } catch (e: Throwable) {
            AcLogUtil.e(tag, "find AccountEnvSwitch error! $e")
        }
    }
}
