/*
 * Feeds each P2pState into a P2pStatusCollector. It suspends until cancelled, because StateFlow
 * collection never completes.
 */
package connection.processor

import kotlinx.coroutines.flow.StateFlow
import p2p.collision.P2pState

suspend fun ActiveNetWorkingImpl.listenP2pPhysicalCoroutine(
    statusFlow: StateFlow<P2pState>
) {
    statusFlow.collect(P2pStatusCollector(this@listenP2pPhysicalCoroutine))
}
