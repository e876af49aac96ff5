/*
 * Reads the pair's current event role fresh on each invocation.
 */
package nfc.pair

import nfc.strategy.NfcEventSender

internal class PairAccessoryGetter(private val pair: NfcPair) : Function0<NfcEventSender> {
    override fun invoke(): NfcEventSender = pair.pairState.nfcEventRole
}
