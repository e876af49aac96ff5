/*
 * Tags a finished ActionResult with the current zone data and notifies the listener. It then
 * resets the zone data and completes pairResult, which lets awaitShareResult return.
 */
package nfc.pair

import app.zone.ZoneSharedData
import nfc.strategy.ActionResult

class PairResultHandler(
    private val client: ClientNfcPairing
) : Function1<ActionResult, Unit> {
    override fun invoke(result: ActionResult) {
        client.logger.debug("nfc pair result:$result")
        client.listener.onPairStatus(result.apply {
            zoneData = ZoneSharedData.current
        })
        ZoneSharedData.reset()
        client.pairResult.complete(result)
    }
}
