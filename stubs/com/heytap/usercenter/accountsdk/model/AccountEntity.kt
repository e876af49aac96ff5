// Stand-in for the account SDK (a sign-in service, which no registry serves and which is not rebuilt):
// the signed-in account as the account app stores it.
package com.heytap.usercenter.accountsdk.model

class AccountEntity(
    @JvmField val accountName: String? = null,
    @JvmField val authToken: String? = null,
    @JvmField val ssoid: String? = null,
)
