/*
 * Builds a SOFT_AP_STATE_TYPE update event from a copy of the processor's network info with
 * lanInfo.isSoftApEnabled set to the given state. It then completes the deferred with it.
 */
package app.drarelor

import app.drarelor.DrareLorUpdateProcessor.UpdateEvent
import hotspot.model.NetworkInfo2
import kotlinx.coroutines.CompletableDeferred

internal suspend fun softApStateCoroutine(
    processor: DrareLorUpdateProcessor,
    softApState: Boolean,
    channel: CompletableDeferred<UpdateEvent?>
) {
    // Prepare UpdateEvent
    val event = UpdateEvent()

    // Locking networkInfo keeps the copy consistent while broadcast handling writes to it.
    synchronized(processor.networkInfo) {
        // Deep copy
        val copy = NetworkInfo2.NetworkInfoCopier.copy(processor.networkInfo)
        event.networkInfo = copy

        // Update LanInfo
        val lanInfo = copy.lanInfo
        lanInfo.isSoftApEnabled = softApState

        // EventType
        event.eventType = DrareLorUpdateProcessor.EventType.SOFT_AP_STATE_TYPE
    }

    // Send notification
    channel.complete(event)
}
