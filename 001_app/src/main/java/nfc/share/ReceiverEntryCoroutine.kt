/*
 * Completes the receiver side once the user has agreed. It resets the share statistics, decides
 * between exchange and plain accept, then clears the card and hooks this share into transfer
 * progress.
 */
package nfc.share

import com.oplus.interconnect.share.sdk.data.MimeType
import com.oplus.interconnect.share.sdk.data.mimeTypeToTaskType
import app.nfc.card.CardViewData
import nfc.listeners.InteractResult
import nfc.statistics.ShareState

/**
 * receiver entry
 */
suspend fun receiverEntryCoroutine(nfcShare: NfcShare, cardViewData: CardViewData?) {
    nfcShare.logger.warn("receiverUserEntry, It is same account ,receiver is agree !")

    ShareState.state = 0
    // With no card data, the task type falls back to the UNKNOWN mime type.
    val mimeType = cardViewData?.mimeType ?: MimeType.UNKNOWN
    ShareState.taskType = mimeType.mimeTypeToTaskType()

    /**
     * 1.peer is sender
     * 2.local is sender
     */
    val peerIsSender = cardViewData?.mimeType?.value == MimeType.EXCHANGE_INFO.value
    val localIsSender = NfcShareCache.volatileSession?.cardOptions?.mimeType?.value ==
            MimeType.EXCHANGE_INFO.value

    // Exchange needs all three conditions: sharing is active, and both the peer card and the local
    // session are marked EXCHANGE_INFO. A null card makes peerIsSender false.
    if (NfcShareCache.sharing && peerIsSender && localIsSender) {
        nfcShare.logger.warn("receiverUserEntry, both sender, so try to exchange")
        nfcShare.receiveFlow.complete(Result.success(InteractResult.EXCHANGE))
    } else {
        nfcShare.receiveFlow.complete(Result.success(InteractResult.ACCEPT))
    }
    NfcShareCache.cardDone = true

    nfcShare.cardController.updateCard(null)
    nfcShare.transferManager.registerProgressCallback(nfcShare)

    nfcShare.transferManager.resumeSeedlingCard()
}
