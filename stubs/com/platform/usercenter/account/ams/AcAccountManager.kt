// Stand-in for the account SDK's AcAccountManager facade (the account sign-in service is not
// rebuilt): it hands every call to the program's own AcIDAccountManager.
package com.platform.usercenter.account.ams

import account5.AccountClient
import android.content.Context

object AcAccountManager {

    private val manager: AcIDAccountManager
        get() = AcIDAccountManager.getInstance()

    @JvmStatic
    fun init(context: Context, config: AcAccountConfig) = manager.init(context, config)

    @JvmStatic
    fun getClient(appId: String): AccountClient = manager.getClient(appId)

    /** The config given to init, when it was made for [appId]; null before init or for another app. */
    @JvmStatic
    fun getConfig(appId: String): AcAccountConfig? = manager.config?.takeIf { it.appId == appId }

    @JvmStatic
    fun registerLogoutCallback(callback: ILogoutCallback) = manager.registerLogoutCallback(callback)

    /** No guest sign-in exists without the account service. */
    @JvmStatic
    fun isGuest(): Boolean = false

    /** No trace uploader is installed without the account service. */
    @JvmStatic
    fun getTraceUploader(): ITraceUploader? = null
}
