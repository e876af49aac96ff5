package com.oplus.peldato.iot

import android.content.Context
import com.heytap.smarthome.iot.account.AccountEntity
import com.heytap.smarthome.iot.account.IAccountLoginStatusListener
import com.heytap.smarthome.iot.account.IGetAccountLoginInfo
import com.heytap.usercenter.accountsdk.AccountAgent

/**
 * Answers the IoT SDK's token requests with the account SDK's signed-in account: its login state,
 * token and ssoid.
 */
internal class IotAccountLoginInfo(private val context: Context) : IGetAccountLoginInfo {
    override fun getLoginStatus(listener: IAccountLoginStatusListener) {
        val account = AccountAgent.getAccountEntity(context, "")
        listener.onLoginStatus(AccountEntity().apply {
            isLogin = AccountAgent.isLogin(context, "")
            token = account?.authToken
            ssoid = account?.ssoid
        })
    }
}
