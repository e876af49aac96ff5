// Stand-in for the account SDK's login request parameters (the account sign-in service is not rebuilt).
package com.platform.usercenter.account.ams.ipc

import com.platform.usercenter.account.ams.bean.AcLoginParam

data class AcAuthLoginRequestBean(
    val appId: String?,
    val appKey: String?,
    val isForeground: Boolean,
    val isShowPage: Boolean,
    val scope: String?,
    val extra: String?,
    val loginParam: AcLoginParam?
)
