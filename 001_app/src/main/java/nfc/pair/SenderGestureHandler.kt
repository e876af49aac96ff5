package nfc.pair

import nfc.share.contract.SenderStatus

/**
 * Takes the sender's confirm gesture (slide to agree or reject, or timeout).
 */
internal class SenderGestureHandler(private val pair: NfcPair) : (SenderStatus) -> Unit {
    override fun invoke(status: SenderStatus) {
        pair.logger.warn("onSenderConfirmResult: $status")
    }
}
