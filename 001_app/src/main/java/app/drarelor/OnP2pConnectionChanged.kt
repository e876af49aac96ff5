/*
 * Wraps a p2p connection change so it can be run later as a suspend call. It passes the connection
 * info, peer info and deferred channel straight to the processor's handleConnectionChanged.
 */
package app.drarelor

import app.common.NetworkStateParser
import app.wifip2p.P2pConnectionInfo
import kotlinx.coroutines.CompletableDeferred

/** On p2p connection changed。 */
internal class OnP2pConnectionChanged(
    private val processor: DrareLorUpdateProcessor,
    private val connectionInfo: P2pConnectionInfo,
    private val peerInfo: NetworkStateParser,
    private val channel: CompletableDeferred<DrareLorUpdateProcessor.UpdateEvent?>,
) {
  suspend fun run() {
    // This class does not complete the deferred itself; it hands it on.
    processor.handleConnectionChanged(
        connectionInfo,
        peerInfo,
        channel,
    )
  }
}
