package nfc.pair

import nfc.strategy.OuterStrategyData

class ShareRequestHandler(private val client: ClientNfcPairing): Function1<OuterStrategyData, Any?> {
    override fun invoke(data: OuterStrategyData): Any? {
        // The listener's return value is passed back to the caller unchanged.
        return client.listener.onShareRequest(data)
    }

}
