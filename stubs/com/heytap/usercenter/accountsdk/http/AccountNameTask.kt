// Stand-in for the account SDK (a sign-in service, which no registry serves and which is not rebuilt):
// the callback of an account request.
package com.heytap.usercenter.accountsdk.http

class AccountNameTask {
    interface onReqAccountCallback {
        fun onReqStart() {}
        fun onReqLoading() {}
        fun onReqFinish(response: Any?)
    }
}
