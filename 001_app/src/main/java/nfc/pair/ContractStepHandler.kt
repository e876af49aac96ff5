package nfc.pair

import app.device5.CancelReason
import interconnect.nfc.datasync.PairContract

/**
 * Told which contract step a cancel met: logs it and closes the pair's card.
 */
internal class ContractStepHandler(private val pair: NfcPair) : (CancelReason, PairContract) -> Unit {
    override fun invoke(reason: CancelReason, contract: PairContract) {
        pair.logger.warn("share cancel: $reason at ${contract.javaClass.simpleName}")
        pair.shareSession.closeCard(null)
    }
}
