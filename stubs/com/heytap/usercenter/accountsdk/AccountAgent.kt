// Stand-in for the account SDK (a sign-in service, which no registry serves and which is not rebuilt):
// the entry point of account queries. No account app is reachable here, so nobody is signed in:
// queries answer "not logged in" and requests finish with a SignInAccount that says so.
package com.heytap.usercenter.accountsdk

import android.content.Context
import android.database.Cursor
import com.heytap.usercenter.accountsdk.http.AccountNameTask
import com.heytap.usercenter.accountsdk.model.AccountEntity
import com.heytap.usercenter.accountsdk.model.IpcAccountEntity
import com.heytap.usercenter.accountsdk.model.SignInAccount

open class AccountAgent {

    /** The agent's name in logs. */
    open fun name(): String = "AccountAgent"

    /** The columns an agent reads from the account app's provider. */
    open fun queryProjection(): Array<String> = ACCOUNT_PROJECTION

    open fun queryAccountCondition(): String? = null

    open fun constructByCursor(cursor: Cursor?): IpcAccountEntity? = null

    companion object {
        @JvmField
        val ACCOUNT_PROJECTION = arrayOf("accountName", "authToken")

        private const val NOT_SIGNED_IN = "no account app to sign in with"

        @Volatile
        private var registered: AccountAgentInterface? = null

        @JvmStatic
        fun register(context: Context?, agent: AccountAgentInterface?) {
            registered = agent
        }

        @JvmStatic
        fun isLogin(context: Context?, appCode: String?): Boolean = getToken(context, appCode) != null

        @JvmStatic
        fun getToken(context: Context?, appCode: String?): String? = getAccountEntity(context, appCode)?.authToken

        @JvmStatic
        fun isGuest(context: Context?): Boolean = false

        @JvmStatic
        fun getAccountEntity(context: Context?, appCode: String?): AccountEntity? = null

        @JvmStatic
        fun getSignInAccount(context: Context?, appCode: String?, callback: AccountNameTask.onReqAccountCallback?) {
            callback ?: return
            callback.onReqStart()
            callback.onReqFinish(SignInAccount(isLogin = false, resultMsg = NOT_SIGNED_IN))
        }

        /** Would open the sign-in page; with no account app it answers like getSignInAccount. */
        @JvmStatic
        fun reqSignInAccount(context: Context?, appCode: String?, callback: AccountNameTask.onReqAccountCallback?) {
            getSignInAccount(context, appCode, callback)
        }
    }
}
