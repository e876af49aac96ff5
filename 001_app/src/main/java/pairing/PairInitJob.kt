/*
 * Starts pairing by sending a start message to the server, then collects the server's
 * connection-state flow with a collector chosen from the owner's state. A new or stale pairing
 * gets a collector that accepts a pair, while one already in progress only follows connector state
 * changes. A failed send is only logged, and the call suspends while the flow is collected.
 */
package pairing

import app.header.ServiceSmartNetworking
import connection.AgentClient
import connection.connector.ConnectionStateData
import connection.connector.Connector
import connection.connector.ConnectorType
import kotlinx.coroutines.CoroutineScope
import pair2.PairingListener
import kotlin.math.abs

class PairInitJob(
    private val pairType: Int,
    private val device: AgentClient,
    private val server: Connector,
    private val pairRequest: ConnectorType,
    private val context: PairingListener,
    private val owner: CaltaVoImpl,
    private val forceReset: Boolean,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        server.sendMessage(ServiceSmartNetworking()).onFailure {
            owner.logger.error("listen start server error! ${it.message}", null)
        }

        // With no state flow there is nothing to watch, so the job ends after sending the start
        // message.
        val source = server.connectionStateFlow() ?: return
        // A pairing that has been running for over a minute is treated as stale and reset.
        val collector: suspend (ConnectionStateData) -> Unit = if (owner.isConnecting) {
            // connectionIdCounter is read as a start time in milliseconds; for example, start
            // 1_000 and current 62_000 differ by 61_000, which passes the limit.
            val start = owner.connectionIdCounter.get()
            val current = System.currentTimeMillis()
            owner.logger.warn("start=$start, current=$current")
            if (abs(current - start) > 60_000) {
                owner.logger.warnWithThrowable("pairing takes more than 1 minute, reset status.", null)
                owner.isConnecting = false
                owner.connectionIdCounter.set(0)
                AcceptPairCollector(pairType, device, server, pairRequest, context, owner, forceReset)::invoke
            } else ConnectorStateChangedCollector(owner)::invoke
        } else AcceptPairCollector(pairType, device, server, pairRequest, context, owner, forceReset)::invoke
        source.collect(
            FilteredFlowCollector(
                FlowEmitterAdapter(
                    emitter = collector,
                ),
            ),
        )
    }
}
