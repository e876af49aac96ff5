/*
 * Forwards a connection-authentication message to the agent registered for a client, wrapping the
 * UTF-8 text as an extension event.
 */
package discovery2

import connection.toExternal
import app.log5.DiscLog
import com.google.protobuf.ByteString
import com.oplus.pantaconnect.agents.AgentEvent
import com.oplus.pantaconnect.agents.ExtensionArgs
import com.oplus.pantaconnect.agents.InternalAgentClient

class AuthMessageHandler(
    private val service: DiscoveryRequestServerImpl,
    private val client: InternalAgentClient,
) : (String) -> Unit {

    override fun invoke(msg: String) {
        DiscLog.e("DiscoveryRequestServerImpl", "-- service dispatcher -- authMessage$msg")
        val extension = ExtensionArgs.newBuilder()
            .setType("onConnectionAuthentication")
            .setArgs(ByteString.copyFromUtf8(msg))
            .build()

        val event = AgentEvent.newBuilder()
            .setClient(client)
            .setType(AgentEvent.EventType.EXTENSION_EVENT)
            .setExtension(extension)
            .build()

        // The event goes through the agent's callback under the registerAgents method; if no agent
        // is registered for the client, or it has no callback, the message is dropped.
        service.connectionManager.getAgent(client.toExternal())?.callback?.invoke(
            "registerAgents",
            event.toByteArray()
        )
    }
}
