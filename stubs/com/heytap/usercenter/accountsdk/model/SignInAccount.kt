// Stand-in for the account SDK (a sign-in service, which no registry serves and which is not rebuilt):
// the answer to a request for the signed-in account.
package com.heytap.usercenter.accountsdk.model

class SignInAccount(
    @JvmField val isLogin: Boolean = false,
    @JvmField val token: String? = null,
    @JvmField val deviceId: String? = null,
    @JvmField val userInfo: UserInfo? = null,
    @JvmField val resultCode: String? = null,
    @JvmField val resultMsg: String? = null,
) {
    class UserInfo(
        @JvmField val ssoid: String? = null,
        @JvmField val country: String? = null,
        @JvmField val accountName: String? = null,
        @JvmField val userName: String? = null,
        @JvmField val avatarUrl: String? = null,
        @JvmField val gender: String? = null,
        @JvmField val classifyByAge: String? = null,
        @JvmField val status: String? = null,
        @JvmField val boundPhone: String? = null,
        @JvmField val boundEmail: String? = null,
        @JvmField val registerTime: String? = null,
        @JvmField val userNameNeedModify: Boolean = false,
    )

    override fun toString() = "SignInAccount(isLogin=$isLogin, resultCode=$resultCode, resultMsg=$resultMsg)"
}
