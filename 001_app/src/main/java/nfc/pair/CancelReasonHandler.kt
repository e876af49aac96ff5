package nfc.pair

import app.device5.CancelReason

/**
 * Cancels the pair for the reason a contract gives.
 */
internal class CancelReasonHandler(private val pair: NfcPair) : (CancelReason) -> Unit {
    override fun invoke(reason: CancelReason) {
        pair.logger.warn("contract cancel pair: $reason")
        pair.cancelShare(reason)
    }
}
