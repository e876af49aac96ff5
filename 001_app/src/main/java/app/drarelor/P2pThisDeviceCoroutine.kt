package app.drarelor

import app.wifip2p.P2pDeviceInfo
import app.drarelor.DrareLorUpdateProcessor.UpdateEvent
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred
import p2p.info.P2pInfoException

internal suspend fun p2pThisDeviceCoroutine(
    processor: DrareLorUpdateProcessor,
    channel: CompletableDeferred<UpdateEvent?>
) {
    val logger = processor.logger
    try {
        val p2pInfoRef = Ref.ObjectRef<P2pDeviceInfo?>()
        val updateEvent = UpdateEvent()

        // p2pInfoRef starts empty and updateEvent unfilled. Both go to HandleP2pThisDeviceChanged
        // along with the channel.
        // Run in this coroutine, so that a failure reaches the catches below.
        HandleP2pThisDeviceChanged(processor, p2pInfoRef, channel, updateEvent).run()

    } catch (e: P2pInfoException) {
        // This catch must stay ahead of the general Exception catch, or the info type is never
        // logged.
        logger.error("handleP2pThisDeviceChanged error, msg: ${e.message}, info type: ${e.type} ", null)
        // On failure the channel gets null instead of an event.
        channel.complete(null)

    } catch (e: Exception) {
        logger.error("handleP2pThisDeviceChanged error: ${e.message}", null)
        channel.complete(null)
    }
}
