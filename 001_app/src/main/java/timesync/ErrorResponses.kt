/*
 * Builds the shared failure reply: a SealedResult marked ERROR, carrying the network-manager error
 * code and no data payload.
 */
package timesync

import com.oplus.pantaconnect.sdk.ErrorCode
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult

internal object ErrorResponses {
    fun errorResult(): SealedResult {
        return SealedResult.newBuilder()
            .setResultCode(ResultCode.ERROR)
            .setErrorCode(ErrorCode.ERROR_CODE_FOR_NETWORK_MANAGER).build()
    }
}
