/*
 * Forwards every pair event to the client's listener unchanged.
 */
package nfc.pair

import nfc.strategy.PairEvent

class ShareStateHandler(private val client: ClientNfcPairing) : Function1<PairEvent, Unit> {
    override fun invoke(data: PairEvent) {
        client.listener.onPairEvent(data)
    }
}
