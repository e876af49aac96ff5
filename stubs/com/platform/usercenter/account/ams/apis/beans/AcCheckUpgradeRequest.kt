// Stand-in for the account SDK's upgrade check request body (the account server is not rebuilt).
package com.platform.usercenter.account.ams.apis.beans

data class AcCheckUpgradeRequest(val scene: String)
