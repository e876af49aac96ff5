package connector

import com.oplus.peldato.connection.AgentManagerUtils
import com.oplus.peldato.connection.ContentResolverUtils
import connection.AgentClient
import connection.AgentConnectResult
import connection.ConnectionOptions2
import connection.ConnectionRequest
import connection.connector.ConnectorTypes
import device2.ConnectProtocol
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import role.toRole

object ConnectorUtils {
    fun createAgentSession(agentClient: AgentClient, options: ConnectionOptions2): AgentSession =
        AgentSession(agentClient, options)
}

/**
 * One agent's link open: the options become a transport connection request, opened as the role
 * the options hold (OPENED seeks, ACCEPTED provides). A failed open throws its cause.
 */
class AgentSession(private val agentClient: AgentClient, private val options: ConnectionOptions2) {

    suspend fun open(): AgentConnectResult {
        val role = options.role.toRole()
        currentCoroutineContext()[Job]?.let { ContentResolverUtils.roleTrackerLazy.value.track(role, it) }
        val request = ConnectionRequest(
            role = role,
            agentClient = agentClient,
            transportType = (ConnectorTypes.toTransportType(options.connectorType) ?: ConnectProtocol.NONE).code,
            peerAddress = options.tempId,
            peerProtocolDeviceId = options.protocolDeviceId,
            socketPort = options.socketPort,
            openConnectionMode = options.openConnectionMode,
            activeTrigger = options.activeTrigger
        )
        return AgentManagerUtils.agentManagerLazy.value.openConnection(request).getOrThrow()
    }
}
