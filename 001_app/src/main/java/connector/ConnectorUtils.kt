package connector

import com.oplus.peldato.connection.AgentManagerUtils
import com.oplus.peldato.connection.ContentResolverUtils
import connection.AgentClient
import connection.AgentConnectResult
import connection.ConnectionAgent
import connection.ConnectionEventListener2
import connection.ConnectionOptions2
import connection.ConnectionRequest
import connection.connector.ConnectorType
import connection.connector.ConnectorTypes
import device2.ConnectProtocol
import device2.UidType
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import pair2.DeviceRole
import pair2.PairDevice
import role.toRole

object ConnectorUtils {
    fun createAgentSession(agentClient: AgentClient, options: ConnectionOptions2, agent: ConnectionAgent? = null): AgentSession =
        AgentSession(agentClient, options, agent)
}

/**
 * One agent's link open: the options become a transport connection request, opened as the role
 * the options hold (OPENED seeks, ACCEPTED provides). A failed open throws its cause. A providing
 * agent's request is handed to the transport as an accept request, and the session waits until the
 * agent's connection listeners hear the incoming link.
 */
class AgentSession(private val agentClient: AgentClient, private val options: ConnectionOptions2, private val agent: ConnectionAgent? = null) {

    suspend fun open(): AgentConnectResult {
        val role = options.role.toRole()
        currentCoroutineContext()[Job]?.let { ContentResolverUtils.roleTrackerLazy.value.track(role, it) }
        val request = ConnectionRequest(
            role = role,
            agentClient = agentClient,
            transportType = (ConnectorTypes.toTransportType(options.connectorType) ?: ConnectProtocol.NONE).code,
            peerAddress = options.tempId,
            peerProtocolDeviceId = options.protocolDeviceId,
            // As the transport maps a connector type to its uid type (TransportProxyImpl.findAccessory).
            uidType = if (options.connectorType == ConnectorType.SPP_INSECURE) UidType.INSECURE else UidType.DEFAULT,
            socketPort = options.socketPort,
            openConnectionMode = options.openConnectionMode,
            activeTrigger = options.activeTrigger
        )
        if (role != DeviceRole.PROVIDER || agent == null) return AgentManagerUtils.agentManagerLazy.value.openConnection(request).getOrThrow()
        val accepted = CompletableDeferred<AgentConnectResult>()
        val listener = object : ConnectionEventListener2 {
            override fun onConnected(response: AgentConnectResult) { accepted.complete(response) }
            override fun onStateChanged(stage: String, response: AgentConnectResult?, pairDevice: PairDevice?) = Unit
            override fun onDisconnected(response: AgentConnectResult?) { response?.let { accepted.complete(it) } }
        }
        agent.connectionListeners.add(listener)
        try {
            AgentManagerUtils.agentManagerLazy.value.addListener(request)
            return accepted.await()
        } finally {
            agent.connectionListeners.remove(listener)
        }
    }
}
