// Stand-in for the account SDK's upgrade check answer (the account server is not rebuilt).
package com.platform.usercenter.account.ams.apis.beans

data class AcCheckUpgradeResponse(
    val isNeedUpgrade: Boolean = false,
    val isContainValidData: Boolean = false
)
