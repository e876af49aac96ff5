// Stand-in for the account SDK's token bean (the account sign-in service is not rebuilt): the
// fields the program's account clients fill and read.
package com.platform.usercenter.account.ams.apis.beans

data class AcAccountToken(
    val accessToken: String?,
    val deviceId: String?,
    val id: String?,
    val brand: String?,
    val country: String?,
    val idc: String?
)
