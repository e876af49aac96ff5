/*
 * Handles "unregisterAgents". A non-null payload is parsed as an InternalAgentClient, converted,
 * and removed through the connection of an AgentsRegisterServer created with this handler. The
 * reply is always an empty byte array, so callers get no success or error status.
 */
package app.connection.server

import android.os.Bundle
import app.dispatch.RequestHandler
import com.oplus.pantaconnect.agents.InternalAgentClient
import connection.AgentClientUtils

class UnregisterAgentsProcessor : RequestHandler {

    override val method: String = "unregisterAgents"

    private val agentsRegistrar: AgentsRegisterServer = AgentsRegisterServer()

    override suspend fun handleRequest(
        clientPid: String?,
        payload: ByteArray?,
    ): ByteArray {
        if (payload != null) {
            val agentClient: InternalAgentClient = InternalAgentClient.parseFrom(payload)
            agentsRegistrar.connection.unregisterAgent(AgentClientUtils.fromInternal(agentClient))
        }
        return byteArrayOf()
    }

    override suspend fun handleRequestWithBundle(clientPid: String?, payload: ByteArray?, extras: Bundle?): ByteArray = byteArrayOf()
}
