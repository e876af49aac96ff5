// Stand-in for the account SDK's verification parameters handed to the account app in an intent
// extra (the account app is not rebuilt).
package com.platform.usercenter.sdk.verifysystembasic.data

import java.io.Serializable

data class VerifyBusinessParamConfig(
    val userToken: String?,
    val bizk: String?,
    val bizs: String?,
    val businessId: String?,
    val appId: String?,
    val processToken: String?,
    val ssoId: String?,
    val requestCode: Int,
    val operateType: String?
) : Serializable {

    class Builder {
        private var userToken: String? = null
        private var bizk: String? = null
        private var bizs: String? = null
        private var businessId: String? = null
        private var appId: String? = null
        private var processToken: String? = null
        private var ssoId: String? = null
        private var requestCode: Int = 0
        private var operateType: String? = null

        fun addUserToken(value: String?) = apply { userToken = value }
        fun bizk(value: String?) = apply { bizk = value }
        fun bizs(value: String?) = apply { bizs = value }
        fun businessId(value: String?) = apply { businessId = value }
        fun appId(value: String?) = apply { appId = value }
        fun processToken(value: String?) = apply { processToken = value }
        fun ssoId(value: String?) = apply { ssoId = value }
        fun requestCode(value: Int) = apply { requestCode = value }
        fun operateType(value: String?) = apply { operateType = value }

        fun create() = VerifyBusinessParamConfig(
            userToken, bizk, bizs, businessId, appId, processToken, ssoId, requestCode, operateType
        )
    }
}
