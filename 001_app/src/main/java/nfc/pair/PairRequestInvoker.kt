package nfc.pair

import nfc.strategy.ActionHolder
import nfc.strategy.NfcEventSender
import nfc.strategy.OuterStrategyData

internal class PairRequestInvoker(
    private val pair: NfcPair
) : Function2<ActionHolder, NfcEventSender, Boolean> {
    /**
     * Asks the pair whether the event for the given role should be forwarded.
     */
    override fun invoke(event: ActionHolder, role: NfcEventSender): Boolean = pair.shouldForward.invoke(OuterStrategyData(event, role, pair.pairState.nfcData?.nfcEventResponse))
}
