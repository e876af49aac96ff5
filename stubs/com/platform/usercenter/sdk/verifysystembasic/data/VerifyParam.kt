// Stand-in for the account SDK's verification request (the account app is not rebuilt): what the
// caller asks the account app to verify.
package com.platform.usercenter.sdk.verifysystembasic.data

class VerifyParam(
    var appId: String? = null,
    var mk: String? = null,
    var ms: String? = null,
    var businessId: String = "",
    var userToken: String? = null,
    var processToken: String? = null,
    var ssoId: String? = null,
    var requestCode: Int = 0,
    var operateType: String? = null,
    var extraCallbackScene: String? = null
)
