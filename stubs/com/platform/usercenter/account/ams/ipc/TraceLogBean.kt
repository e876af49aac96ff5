// Stand-in for the account SDK's trace info bean, sent to the account service inside BasicInfoBean.
package com.platform.usercenter.account.ams.ipc

data class TraceLogBean(val spanId: String?)
