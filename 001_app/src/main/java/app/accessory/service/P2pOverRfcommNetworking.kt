/*
 * Sets up and records P2P_TCP links and their channels on a ConnectionAgent session, for both the
 * accepting side and the connecting side. accept() first records the physical link through
 * acceptPhysicalConnection, then subscribes agentListener to the session and registers a listener
 * request with channelManager, and finally suspends on the responder deferred. responder is
 * completed by acceptPhysicalConnection in pair-only mode, by onChannelConnected for this
 * session's key, or with an empty result by onAgentRemoved. connect() reuses or creates the link,
 * adds it to the session and, unless pair-only, opens a seeker channel and adds that too. close()
 * only detaches agentListener.
 */
package app.accessory.service

import app.di3.ServiceContainer
import app.hex.maskIp
import app.logging2.TaggedLogger
import app.util.toRole
import com.oplus.pantaconnect.agents.OpenConnectionMode
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import connection.AgentConnectResult
import connection.AgentLink
import connection.ChannelState
import connection.ConnectionAgent
import connection.ConnectionEventListener2
import connection.ConnectionException
import connection.ConnectionOptions2
import connection.ConnectionRequest
import connection.connector.ConnectionMesh
import connection.connector.Connector
import connection.connector.ConnectorOptions
import connection.connector.ConnectorType
import connection.connector.transportType
import connection.toKey
import device2.ConnectProtocol
import device2.UidType
import di.definition.DefinitionException
import encoding.hexToBytes
import errors.ConnectError
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.first
import p2p.collision.DelegatingP2pStatusProcessor
import p2p.collision.P2pState
import pair.persistence.PairedDeviceRepository
import pair2.DeviceRole
import pair2.PairDevice
import transport.TransportDelegate

class P2pOverRfcommNetworking(
    private val session: ConnectionAgent,
    private val linkCreator: ConnectionMesh,
    private val channelManager: TransportDelegate,
    private val connectionRequest: ConnectionOptions2
) : P2pNetworking {
    /**
     * Resolved on first use from the service container, which happens in connect(); throws
     * DefinitionException if no definition is registered.
     */
    private val deviceFinder: PairedDeviceRepository by lazy {
        ServiceContainer.context.definitions.resolve(PairedDeviceRepository::class.java)
            ?: throw DefinitionException("can not resolve class: ${PairedDeviceRepository::class.java.name}")
    }
    /**
     * One-shot result shared by accept() and the listener callbacks; only the first complete()
     * takes effect, and later calls are ignored.
     */
    private val responder = CompletableDeferred<AgentConnectResult>()
    private val logger = TaggedLogger("p2p over rfcomm", "P2pOverRfcommNetworking")

    /**
     * Stays -1 until connect() reads an RFCOMM channel; if a later connect() has no
     * connectionInfo, the value from an earlier call on this instance is sent.
     */
    private var channelId = -1

    override suspend fun accept(): AgentConnectResult {
        acceptPhysicalConnection()
        // The guard keeps repeated accept() calls on the same session from adding agentListener
        // twice.
        if (!session.listeners.contains(agentListener)) {
            session.listeners.add(agentListener)
        }
        val request = ConnectionRequest(
            role = connectionRequest.role.toRole(),
            agentClient = connectionRequest.agentClient,
            transportType = (connectionRequest.transportType.transportType() ?: ConnectProtocol.NONE).code,
            kscAlias = connectionRequest.identity,
            deviceType = if (connectionRequest.transportType == ConnectorType.SPP_INSECURE) {
                UidType.INSECURE
            } else {
                UidType.DEFAULT
            },
            openConnectionMode = connectionRequest.openConnectionMode
        )
        // agentListener is already subscribed at this point, so an onChannelConnected raised by
        // this request can complete responder.
        channelManager.addListener(request)
        // Suspends until a callback or the pair-only path completes responder; if none does, it
        // waits until the coroutine is cancelled.
        return responder.await()
    }

    override suspend fun connect(options: ConnectionOptions2): AgentConnectResult {
        val decision = options.decision
        // The decision is checked before any lookup, so a missing one fails fast with code 1011.
        if (decision == null) {
            logger.debug("current decision is empty or null", null)
            throw ConnectionException(1011, "the decision is null when create p2p connection over rfcomm")
        }
        val device = deviceFinder.findDevice(options.identity)
        logger.debug("device($device)", null)
        // A missing paired device is only logged; the link is still made, with null connectionInfo
        // and no address update.
        if (device == null) {
            logger.debug("can not find the pair device.", null)
        }
        val coordinator: ConnectionCoordinatorProxy by lazy {
            ServiceContainer.context.definitions.resolve(ConnectionCoordinatorProxy::class.java)
                ?: throw DefinitionException("can not resolve class: ${ConnectionCoordinatorProxy::class.java.name}")
        }
        val previousConnections = coordinator.findConnections(ConnectorType.P2P_TCP, options.identity)
        val response: AgentConnectResult
        // Only the first found connection is checked for isConnected(); the !! below throws if
        // that link carries no response.
        if (previousConnections.isNotEmpty() && previousConnections[0].isConnected()) {
            // Reuse the already opened P2P link
            logger.info("previousConnections:(${previousConnections[0]})")
            response = previousConnections[0].response!!
        } else {
            val result = linkCreator.createLink(ConnectorOptions(decision = decision))
            val linkCreated = result.isSuccess
            logger.info("create p2p link result($linkCreated)")
            // A failed link yields an error result with code 4 instead of an exception.
            if (!linkCreated) {
                return AgentConnectResult(error = ConnectError("connect p2p over rfcomm error!", 4))
            }
            // Storing the new link's IP in the device lets the later fallback to
            // connectionInfo.address find it.
            if (device != null) {
                device.connectorType = ConnectorType.P2P_TCP
                device.address = result.getOrThrow().ip.toString()
            }
            response = AgentConnectResult(
                connectionInfo = device,
                connector = result.getOrThrow(),
                packageKey = session.agentClient.packageKey,
                openMode = OpenConnectionMode.PAIR_ONLY
            )
            val agentLink = AgentLink(
                transportType = ConnectorType.P2P_TCP,
                connectionState = ChannelState.OPENED
            )
            agentLink.response = response
            agentLink.response?.connectionInfo = device
            // The new link is recorded as OPENED; on the reuse path nothing new is added here.
            session.addConnection(agentLink)
        }

        logger.info("start channel connect")
        // onToggle(true) fires on both the reuse and new-link paths, before the pair-only check.
        options.onToggle?.invoke(true)
        if (options.openConnectionMode == OpenConnectionMode.PAIR_ONLY) {
            logger.info("pair only")
            return response
        }
        val ksc = options.ksc
        // The ksc check comes after the link was created and recorded, so a null or empty ksc
        // throws 1012 with the link left on the session.
        if (ksc.isNullOrEmpty()) {
            throw ConnectionException(1012, "can not find the ksc when create p2p connection over rfcomm")
        }
        // The connector's IP wins; for example, a reused response whose connector is null falls
        // back to the device address.
        val ip = response.connector?.ip ?: response.connectionInfo?.address
        response.connectionInfo?.let {
            channelId = it.rfcommInfo.channel
        }
        logger.info("start channel connect ip:${ip?.maskIp()}")
        val request = ConnectionRequest(
            role = DeviceRole.SEEKER,
            agentClient = session.agentClient,
            transportType = 1,
            ip = ip,
            kscAlias = options.identity,
            ksc = ksc.hexToBytes(),
            channel = channelId,
            openConnectionMode = options.openConnectionMode
        )
        val channelResult = channelManager.openChannel(request)
        logger.info("channel connect result(${channelResult.isSuccess})")
        // getOrThrow rethrows a failed channel open to the caller; nothing is added to the session
        // in that case.
        val channelResponse = channelResult.getOrThrow()
        channelResponse.connectionInfo = response.connectionInfo
        channelResponse.openMode = OpenConnectionMode.CONNECT_CHANNEL_ONLY
        // The package key comes from options.agentClient here, whereas the link response above
        // used session.agentClient.
        channelResponse.packageKey = options.agentClient.packageKey
        // A second OPENED AgentLink is added for the channel, alongside the one for the physical
        // link.
        val agentLink = AgentLink(
            transportType = ConnectorType.P2P_TCP,
            connectionState = ChannelState.OPENED
        )
        agentLink.response = channelResponse
        session.addConnection(agentLink)
        return channelResponse
    }

    private suspend fun acceptPhysicalConnection() {
        val coordinator: ConnectionCoordinatorProxy by lazy {
            ServiceContainer.context.definitions.resolve(ConnectionCoordinatorProxy::class.java)
                ?: throw DefinitionException("can not resolve class: ${ConnectionCoordinatorProxy::class.java.name}")
        }
        // Any existing P2P_TCP connection for this identity, connected or not, skips the rest,
        // including onToggle and completing responder.
        val connections = coordinator.findConnections(
            ConnectorType.P2P_TCP,
            connectionRequest.identity
        )
        if (connections.isNotEmpty()) {
            logger.info("acceptPhysicalConnection, has connected")
            return
        }

        // If status() returns null, nothing is awaited and the link is recorded at once.
        val statusProcessor: DelegatingP2pStatusProcessor by lazy {
            ServiceContainer.context.definitions.resolve(DelegatingP2pStatusProcessor::class.java)
                ?: throw DefinitionException("can not resolve class: ${DelegatingP2pStatusProcessor::class.java.name}")
        }
        // Wait until the P2P link is taken for internal use
        statusProcessor.status()?.first {
            logger.info("acceptPhysicalConnection, p2pState=${it}")
            it == P2pState.INTERNAL_USED
        }

        val repository: PairedDeviceRepository by lazy {
            ServiceContainer.context.definitions.resolve(PairedDeviceRepository::class.java)
                ?: throw DefinitionException("can not resolve class: ${PairedDeviceRepository::class.java.name}")
        }
        // A null device leaves connectionInfo null in both the response and the recorded link.
        val device = repository.findDevice(connectionRequest.identity)
        device?.connectorType = ConnectorType.P2P_TCP
        val response = AgentConnectResult(connectionInfo = device).apply {
            openMode = OpenConnectionMode.PAIR_ONLY
            packageKey = connectionRequest.agentClient.packageKey
            connector = Connector()
        }

        // ACCEPTED marks the link as taken by the accepting side, while connect() records OPENED.
        val agentLink = AgentLink(
            transportType = ConnectorType.P2P_TCP,
            connectionState = ChannelState.ACCEPTED
        )
        agentLink.response = response
        agentLink.response?.connectionInfo = device
        logger.info("acceptPhysicalConnection, addPhysicalConnection:$agentLink")
        session.addConnection(agentLink)

        connectionRequest.onToggle?.invoke(true)
        // only a pair when openConnectionMode is set to OpenConnectionMode.PAIR_ONLY
        if (connectionRequest.openConnectionMode == OpenConnectionMode.PAIR_ONLY) {
            logger.info("pair only, return:$response")
            responder.complete(response)
        }
    }

    override fun close() {
        // responder is not touched, so an accept() still waiting stays suspended.
        session.listeners.remove(agentListener)
    }

    private val agentListener = object : ConnectionEventListener2 {
        // Completing with an empty result releases a waiting accept() when the agent goes away.
        override fun onAgentRemoved(response: AgentConnectResult) {
            logger.debug("onAgentRemoved, response=$response", null)
            responder.complete(AgentConnectResult())
        }

        override fun onChannelConnected(key: String, response: AgentConnectResult?, device: PairDevice?) {
            logger.debug("onChannelConnected, key=$key, device=$device, response=$response", null)
            // Events for other agent clients are ignored by comparing keys.
            if (key != session.agentClient.toKey()) return
            // This local logger shadows the field for the rest of the callback.
            val logger = TaggedLogger("channel Connect", "ServiceNetworking")
            logger.info("on agent connected success?: ${response?.isSuccess}")
            // Both must be present; otherwise the event is only logged and accept() keeps waiting.
            if (device != null && response != null) {
                val agentLink = AgentLink(
                    transportType = device.connectorType,
                    connectionState = ChannelState.ACCEPTED
                )
                agentLink.response = response
                agentLink.response?.connectionInfo = device
                session.addConnection(agentLink)
                responder.complete(response)
            } else {
                logger.debug("on agent connected, but device or response($response) is null!", null)
            }
        }

        override fun onAgentConnected(response: AgentConnectResult) {
            // This callback never completes responder.
            logger.debug("not handle agent connected this case.", null)
        }
    }
}
