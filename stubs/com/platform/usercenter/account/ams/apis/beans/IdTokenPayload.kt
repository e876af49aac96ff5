// Stand-in for the account SDK's id token payload (the JSON in an id token's middle segment).
package com.platform.usercenter.account.ams.apis.beans

data class IdTokenPayload(
    val ssoid: String? = null,
    val idc: String? = null,
    val brand: String? = null,
    val country: String? = null
)
