/*
 * Sends an "onConnectionInitiated" extension event to the agent registered for the client, then
 * suspends until that client's pending deferred in the server yields a PairRequestState. The
 * answer is wrapped with the client and connector session into a PairInitResult. The deferred map
 * is shared with the server and keyed by the client's key; after the answer, the entry is replaced
 * with a fresh CompletableDeferred.
 */
package discovery2

import com.oplus.pantaconnect.agents.AgentEvent
import com.oplus.pantaconnect.agents.ExtensionArgs
import com.oplus.pantaconnect.agents.InternalAgentClient
import app.log5.DiscLog
import connection.AgentClientUtils
import connection.toKey
import connection.connector.ConnectorType
import kotlinx.coroutines.CompletableDeferred
import pair2.PairDevice
import pair2.PairInitResult
import pair2.PairRequestState

class ConnectionInitiatedCoroutine(
    private val client: InternalAgentClient,
    private val server: DiscoveryRequestServerImpl,
    private val session: ConnectorType
) {

    suspend fun run(input: PairDevice): PairInitResult {
        val tag = "DiscoveryRequestServerImpl"
        val event = AgentEvent.newBuilder()
            .setType(AgentEvent.EventType.EXTENSION_EVENT)
            .setClient(client)
            .setDisplayName(input.name)
            .setExtension(
                ExtensionArgs.newBuilder()
                    .setType("onConnectionInitiated")
                    .build()
            )
            .build()
        // The key turns the client into a string that indexes server.pendingDeferreds, both for
        // reading here and for the replacement below.
        val hex = AgentClientUtils.fromInternal(client).toKey()
        // Taken before the agent is told: its answer (acceptConnection) completes this one and puts a fresh one in its place.
        val pending = server.pendingDeferreds[hex]
        server.connectionManager.getAgent(AgentClientUtils.fromInternal(client))
            ?.callback?.invoke("registerAgents", event.toByteArray())
        // wait to client accept;
        DiscLog.w(tag, "-- service dispatcher -- " + "wait to client accept.")
        // If no deferred is stored under the key, no wait happens and the state defaults to
        // ACCEPT.
        val state = pending?.await() ?: PairRequestState.ACCEPT
        val des = "wait for the reply from the provider：$state"
        DiscLog.w(tag, "-- service dispatcher -- " + des)
        val result = PairInitResult(AgentClientUtils.fromInternal(client), session, state)
        // Stored only after the answer arrives, so the next initiation for this client awaits a
        // new, uncompleted deferred.
        server.pendingDeferreds[hex] = CompletableDeferred()
        return result
    }

}
