/*
 * Receives the result of an old-token refresh and only logs its response code and whether data
 * came back, without storing or forwarding the token.
 */
package com.calnotec

import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.common.util.AcLogUtil

class RefreshOldTokenCallback: AcCallback<AcApiResponse<AcAccountToken>> {

    override fun call(response: AcApiResponse<AcAccountToken>) {
        AcLogUtil.i(
            "AcRefreshTokenApi",
            "refreshOldToken response code: ${response.code}, data is null? ${response.data == null}"
        )
    }
}
