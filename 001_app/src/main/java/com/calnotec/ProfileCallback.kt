/*
 * Wraps a profile-request callback. Each response is logged with its code, stored in cacheStore
 * under cacheKeyPrefix plus "_get_profile_api", and then passed to the Kotlin function.
 */
package com.calnotec

import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.ipc.AcAccountInfo

internal class ProfileCallback(
        private val traceId: String, private val cacheStore: AccountCacheStore,
        private val cacheKeyPrefix: String,
        private val callback: (AcApiResponse<AcAccountInfo>) -> Unit
    ) : AcCallback<AcApiResponse<AcAccountInfo>> {

        override fun call(response: AcApiResponse<AcAccountInfo>) {
            TraceLogger.log(StringBuilder("requestBasicInfo response code: ${response.code}，traceId: "), traceId,
                "AcGetProfileApi"
            )
            // The code is not checked, so failed responses are cached too, and the write happens
            // before the callback runs.
            cacheStore.put("${cacheKeyPrefix}_get_profile_api", response)
            callback(response)
        }
    }
