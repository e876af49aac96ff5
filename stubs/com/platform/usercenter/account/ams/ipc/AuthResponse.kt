// Stand-in for the account SDK's auth response bean (the account sign-in service is not rebuilt):
// what the account service answers to a login, stored as JSON by the program's account code.
package com.platform.usercenter.account.ams.ipc

data class AuthResponse(
    var idToken: String = "",
    var accessToken: String? = null,
    var refreshToken: String? = null,
    var pkgSign: String? = null,
    var deviceId: String? = null,
    var host: String? = null,
    var accessTokenExp: Long = 0L,
    var accessTokenRfAdv: Long = 0L,
    var refreshTokenExp: Long = 0L,
    var refreshTokenRfAdv: Long = 0L,
    var id: String? = null,
    var idc: String? = null,
    var brand: String? = null,
    var country: String? = null
)
