// Stand-in for the account SDK's stored token hash bean (the account sign-in service is not rebuilt).
package com.platform.usercenter.common.data

data class AcTokenHash(val hash: Int)
