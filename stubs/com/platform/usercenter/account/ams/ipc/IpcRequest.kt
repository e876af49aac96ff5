// Stand-in for the account SDK's request to the account service (the account sign-in service is
// not rebuilt): the request type, its JSON parameters, the caller's JSON description and trace id.
package com.platform.usercenter.account.ams.ipc

class IpcRequest {
    var type: Int = 0
    var params: String? = null
    var traceId: String? = null
    var basicInfoJson: String? = null

    /** The request type, as the request logs name it. */
    val requestType: Int
        get() = type
}
