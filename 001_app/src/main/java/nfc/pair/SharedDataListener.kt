/*
 * Receives the response, shared data or rejection of one share exchange, and also acts as a
 * connection filter and pair callback. awaitShareResult suspends, then returns an ActionResult or
 * throws NfcPairException.
 */
package nfc.pair

import com.oplus.interconnect.service.serialization.ResponseWrapper
import com.oplus.interconnect.share.sdk.InternalRejectShareParams
import com.oplus.interconnect.share.sdk.data.SharedData
import nfc.error.NfcPairException as PairException
import nfc.strategy.ActionResult

internal interface SharedDataListener :
    ConnectionFilter,
    NfcPairCallback {
    fun onResponse(response: ResponseWrapper)

    fun onSharedData(data: SharedData)
    fun onReject(params: InternalRejectShareParams)

    @Throws(PairException::class)
    suspend fun awaitShareResult(): ActionResult
}
