// Stand-in for the account SDK's verification result callback (the account app is not rebuilt).
package com.platform.usercenter.sdk.verifysystembasic.callback

import com.platform.usercenter.sdk.verifysystembasic.data.AcVerifyResultData

fun interface VerifySysCallBack {
    fun callBack(result: AcVerifyResultData)
}
