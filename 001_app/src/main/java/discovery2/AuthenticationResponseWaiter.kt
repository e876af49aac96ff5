/*
 * Suspends until the provider's authentication answer for one agent client arrives, by awaiting
 * the deferred stored under that client's key in the server's discoverDeferreds map. It then
 * stores a new deferred there for the next wait.
 */
package discovery2

import app.log5.DiscLog
import com.oplus.pantaconnect.agents.InternalAgentClient
import connection.AgentClientUtils
import kotlinx.coroutines.CompletableDeferred

class AuthenticationResponseWaiter(
    private val server: DiscoveryRequestServerImpl,
    private val client: InternalAgentClient
) {
    suspend operator fun invoke(): Boolean {
        val deferred = server.discoverDeferreds.getOrElse(
            AgentClientUtils.toKey(AgentClientUtils.fromInternal(client))
        ) { null }
        // With no entry for the key this returns true at once. Because a fresh deferred is stored
        // afterwards, the next call for the same client suspends until something completes it.
        val result = deferred?.await() ?: true
        DiscLog.logInfoWithTag(
            "DiscoveryRequestServerImpl",
            "-- service dispatcher -- " + "wait for authentication response from provider：$result"
        )
        // A fresh deferred replaces the consumed one for this client
        server.discoverDeferreds[AgentClientUtils.toKey(AgentClientUtils.fromInternal(client))] =
            CompletableDeferred<Boolean>()
        return result
    }
}
