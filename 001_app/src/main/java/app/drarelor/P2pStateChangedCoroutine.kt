/*
 * Builds a P2P_STATE_CHANGED_TYPE update event from a copy of the processor's network info with
 * isP2pEnabled set to the given state. It hands the event over by completing the deferred.
 */
package app.drarelor

import app.drarelor.DrareLorUpdateProcessor.UpdateEvent
import hotspot.model.NetworkInfo2
import kotlinx.coroutines.CompletableDeferred

internal suspend fun p2pStateChangedCoroutine(
    processor: DrareLorUpdateProcessor,
    p2pState: Boolean,
    channel: CompletableDeferred<UpdateEvent?>
) {
    // Prepare UpdateEvent
    val event = UpdateEvent()

    // The copy is taken under the same lock that broadcastEventCoroutine holds while it writes
    // networkInfo.
    synchronized(processor.networkInfo) {
        // Copy NetworkInfo2
        val copy = NetworkInfo2.NetworkInfoCopier.copy(processor.networkInfo)
        event.networkInfo = copy
        val p2p = copy.p2pInfo
        p2p.isP2pEnabled = p2pState

        event.eventType = DrareLorUpdateProcessor.EventType.P2P_STATE_CHANGED_TYPE
    }

    channel.complete(event)
}
