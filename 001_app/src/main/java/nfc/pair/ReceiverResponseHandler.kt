package nfc.pair

import nfc.share.contract.ConfirmResult

/**
 * Takes the receiver's confirm answer; an answer other than agree closes the pair's card.
 */
internal class ReceiverResponseHandler(private val pair: NfcPair) : (ConfirmResult) -> Unit {
    override fun invoke(result: ConfirmResult) {
        pair.logger.warn("onReceiverConfirmResult: $result")
        if (result != ConfirmResult.RECEIVER_AGREE) {
            pair.shareSession.closeCard(null)
        }
    }
}
