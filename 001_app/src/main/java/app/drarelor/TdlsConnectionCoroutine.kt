/*
 * Builds a TDLS_CONNECTION_STATE_CHANGED_TYPE update event from a copy of the processor's network
 * info with tdlsInfo.isTdlsConnected set to the given value. It delivers the event through the
 * deferred.
 */
package app.drarelor

import app.drarelor.DrareLorUpdateProcessor.UpdateEvent
import hotspot.model.NetworkInfo2
import kotlinx.coroutines.CompletableDeferred

internal suspend fun tdlsConnectionCoroutine(
    processor: DrareLorUpdateProcessor,
    tdlsConnected: Boolean,
    channel: CompletableDeferred<UpdateEvent?>
) {
    processor.logger.debug("handleTdlsConnectionChanged: connectionState is $tdlsConnected !")


    val event = UpdateEvent()

    // Copying under the networkInfo lock keeps the snapshot from mixing old and new sub-infos
    // during a broadcast update.
    synchronized(processor.networkInfo) {
        // Deep copy
        val copy = NetworkInfo2.NetworkInfoCopier.copy(processor.networkInfo)
        event.networkInfo = copy

        // Update TdlsInfo
        copy.tdlsInfo.isTdlsConnected = tdlsConnected

        // EventType
        event.eventType = DrareLorUpdateProcessor.EventType.TDLS_CONNECTION_STATE_CHANGED_TYPE
    }

    // Send new UpdateEvent
    channel.complete(event)
}
