// Stand-in for the account server's token refresh answer (the account servers are not rebuilt):
// the renewed tokens and their lifetimes, which com.calnotec.RefreshTokenApi copies into the
// stored AuthResponse.
package com.platform.usercenter.account.ams.apis.beans

data class AcRefreshTokenResponse(
    var accessToken: String? = null,
    var refreshToken: String? = null,
    var accessTokenExp: Long = 0L,
    var accessTokenRfAdv: Long = 0L,
    var refreshTokenExp: Long = 0L,
    var refreshTokenRfAdv: Long = 0L
)
