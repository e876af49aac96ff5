package nfc.pair

import app.nfc.card.CardViewData
import app.share.ShareOperationEntity
import com.oplus.interconnect.service.serialization.ResponseWrapper
import com.oplus.interconnect.share.sdk.data.SharedData

/**
 * One side of an iPhone share pairing (SenderIosSharePairing or ReceiverIosSharePairing), as
 * IosNfcPairTask drives it: it hands on the share request, data, card and response, awaits the
 * user's confirmation, and cancels or stops the pairing.
 */
interface PairSessionCallback {

    /** Runs this side's confirmation and suspends until the share is accepted or fails. */
    suspend fun awaitConfirm(): Result<Boolean>

    fun attachRequest(shareOperation: ShareOperationEntity)

    fun handleSharedData(data: SharedData)

    fun sendResponse(response: ResponseWrapper?)

    /** Shows (or refreshes) the share card for the card data, if any. */
    fun updateProgress(card: CardViewData?)

    fun cancelPairing()

    fun stop()
}
