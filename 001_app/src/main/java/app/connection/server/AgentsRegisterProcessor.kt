/*
 * Handles the "registerAgents" stream request. A non-null payload is parsed as an
 * InternalAgentClient, converted with AgentClientUtils, and wrapped in a ConnectionAgent together
 * with the caller's onEvent callback. That agent is then handed to the shared AgentCallback from
 * SharedServices. Every other entry point of this handler returns an empty byte array, and so does
 * the stream call once the agent has been handed off.
 */
package app.connection.server

import android.os.Bundle
import app.dispatch.StreamRequestHandler
import com.oplus.pantaconnect.agents.InternalAgentClient
import connection.ConnectionAgent
import connection.AgentClientUtils

class AgentsRegisterProcessor : StreamRequestHandler {

    override val method: String = "registerAgents"

    private val agentsRegistrar: AgentCallback = SharedServices.shared

    override suspend fun handleRequest(
        clientPid: String?,
        payload: ByteArray?,
    ): ByteArray {
        return byteArrayOf()
    }

    override fun handleBundleRequest(
        clientPid: ByteArray?,
        extras: Bundle?,
        onSuccess: (String?, ByteArray?) -> Unit
    ): Any = byteArrayOf()

    override suspend fun handleStreamRequest(
        clientPid: String?,
        payload: ByteArray?,
        onEvent: (String?, ByteArray?) -> Boolean
    ): ByteArray {
        // A null payload skips registration without any error reply.
        if (payload != null) {
            val agentClient: InternalAgentClient = InternalAgentClient.parseFrom(payload)
            // The agent keeps the stream's onEvent callback, which returns a Boolean for each
            // event passed to it.
            val connectionAgent = ConnectionAgent(AgentClientUtils.fromInternal(agentClient), onEvent)
            agentsRegistrar.handle(connectionAgent)
        }
        return byteArrayOf()
    }

    override suspend fun handleRequestWithBundle(clientPid: String?, payload: ByteArray?, extras: Bundle?): ByteArray = byteArrayOf()

    override fun handleBundleStream(
        clientPid: ByteArray?,
        onSuccess: (String?, ByteArray?, Bundle?) -> Unit
    ): Any = byteArrayOf()

}
