// Stand-in for the account SDK's verification result (the account app is not rebuilt).
package com.platform.usercenter.sdk.verifysystembasic.data

data class AcVerifyResultData(
    var code: Int = 0,
    var msg: String? = null,
    var data: AcInnerVerifyResultData.Data? = null,
    var businessId: String? = null,
    var requestCode: Int = 0
)
