package connector

import app.agent.AgentConnectInterceptor
import app.agent.AgentValidateInterceptor
import app.pipeline.ChannelGroup
import app.pipeline.FilterGroup
import app.pipeline.InterceptorChain
import app.pipeline.PipelineConfig
import app.pipeline.RouteGroup
import briteria.PairRequestConverter
import briteria.PairingInterceptor
import com.oplus.pantaconnect.agents.OpenConnectionMode
import com.oplus.peldato.connection.AgentManagerUtils
import com.oplus.peldato.connection.ContentResolverUtils
import connection.AgentClient
import connection.AgentConnectResult
import connection.ConnectionAgent
import connection.ConnectionEventListener2
import connection.ConnectionOptions2
import connection.ConnectionRequest
import connection.connector.ConnectorType
import connection.intercept.ConnectionConfigsInterceptor
import connection.connector.ConnectorTypes
import device2.ConnectProtocol
import device2.UidType
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import pair2.DeviceRole
import pair2.PairDevice
import pair2.PairResponse
import pairing.CaltaVoImpl
import transport.AgentProxyConfig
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
        if (role != DeviceRole.PROVIDER || agent == null) return openThroughPipeline(request)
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

    /**
     * The first commit's connection pipeline: the options become a pair request (ConnectionConfigsInterceptor), its
     * initiating and target connectors are built (PairRequestConverter), the pairing step runs (PairingInterceptor);
     * a pair-only request is then answered with the paired device, any other has the agent's channel opened on the
     * transport (AgentValidateInterceptor, AgentConnectInterceptor). Only a pair-only request pairs: every other
     * channel type opens a channel without pairing (CommonConnectProcessor), and the statistics report it skipped.
     */
    private suspend fun openThroughPipeline(request: ConnectionRequest): AgentConnectResult {
        val pairRequest = ChannelGroup(listOf(ConnectionConfigsInterceptor()), options).let { it.channels.single().intercept(it)!! }
        FilterGroup(listOf(PairRequestConverter()), pairRequest).let { it.filters.single().intercept(it) }
        // A device that discovery holds no record of is reached at the address the options name, as an insecure SPP one is.
        pairRequest.remoteDevice.apply {
            brand = brand.ifEmpty { options.tempId }
            bluetoothMacAddress = bluetoothMacAddress.ifEmpty { options.tempId }
        }
        options.skipPair = options.openConnectionMode != OpenConnectionMode.PAIR_ONLY
        pairRequest.skipPair = options.skipPair
        pairRequest.channel = agentClient
        val paired = InterceptorChain(listOf(PairingInterceptor(pairingController)), pairRequest, 0).proceed(pairRequest) as PairResponse
        if (!pairRequest.skipPair) return AgentConnectResult(connectionInfo = paired.getPairRequest().remoteDevice,
            address = pairRequest.connectionMesh, agentId = agentClient.agentId, openMode = OpenConnectionMode.PAIR_ONLY)
        val settings = AgentProxyConfig(request.role, request.transportType, agentClient, request.peerAddress,
            request.peerProtocolDeviceId, request.kscAlias, request.retryMode, request.uidType, request.openConnectionMode,
            request.socketPort, request.deviceType, pairRequest.isSupportSigma, request.activeTrigger)
        val connectionRequest = PipelineConfig(listOf(AgentValidateInterceptor()), settings).let { it.stages.single().intercept(it)!! }
        val agentManager = AgentManagerUtils.agentManagerLazy.value
        return RouteGroup(listOf(AgentConnectInterceptor(agentManager)), connectionRequest)
            .let { it.handlers.single().interceptSuspend(it) } as AgentConnectResult
    }

    private companion object {
        /** The process's one pairing controller. */
        val pairingController by lazy { CaltaVoImpl() }
    }
}
