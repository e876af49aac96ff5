// Stand-in for the account SDK's caller description bean, sent as JSON with each request to the
// account service (the account sign-in service is not rebuilt).
package com.platform.usercenter.account.ams.ipc

data class BasicInfoBean(
    val packageName: String?,
    val versionName: String?,
    val deviceId: String?,
    var bizAppId: String? = null,
    var bizAppKey: String? = null,
    var traceInfo: TraceLogBean? = null
)
