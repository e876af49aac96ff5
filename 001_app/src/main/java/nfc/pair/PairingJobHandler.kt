package nfc.pair

import app.device5.CancelReason
import interconnect.nfc.datasync.PairOption
import kotlinx.coroutines.Job
import java.util.concurrent.CancellationException

/**
 * What NfcPairContractProxy does when the pair is cancelled (by the peer's cancel message or
 * through NfcPairCancellation.cancelPair): tells the option which contract the cancel met, then
 * cancels the coroutine running the contracts, so startContract ends with a user cancel.
 */
class PairingJobHandler(
    private val proxy: NfcPairContractProxy,
    private val option: PairOption,
    private val contractJob: Job,
) : (CancelReason) -> Unit {

    override fun invoke(reason: CancelReason) {
        proxy.currentContract.first?.let { option.onShareCancel(reason, it) }
        contractJob.cancel(CancellationException("nfc pair cancelled: $reason"))
    }
}
