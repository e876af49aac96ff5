// Stand-in for the account server's token refresh request body (the account servers are not
// rebuilt): what com.calnotec.RefreshTokenApi sends, the app and the refresh token to renew.
package com.platform.usercenter.account.ams.apis.beans

data class RefreshTokenRequest(
    val appId: String = "",
    val appKey: String = "",
    val refreshToken: String? = null
)
