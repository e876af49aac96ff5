/*
 * Decides pairability by asking the client's listener and returning its answer.
 */
package nfc.pair

import nfc.strategy.OuterStrategyData

class ShareRequestHandler(private val client: ClientNfcPairing): Function1<OuterStrategyData, Boolean> {
    override fun invoke(data: OuterStrategyData): Boolean {
        return client.listener.isPairable(data)
    }

}
