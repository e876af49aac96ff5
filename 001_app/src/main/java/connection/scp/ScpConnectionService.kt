/*
 * Sets up an insecure SPP or WLAN TCP link and runs an SCP handshake over it, either as provider
 * through accept or as seeker through connect. Both paths run their body in the shared scope, open
 * or accept a raw link through the connector, set up an SCP channel with connectionListener, then
 * suspend on syncDeferred until the handshake callback completes it. Afterwards PAIR_ONLY mode
 * returns only pairing info; otherwise the provider registers a ConnectionRequest listener and the
 * seeker opens an agent connection through the transport delegate. cleanup cancels the scope and
 * drops the pending request, and onConnectResult disconnects the active channel and notifies the
 * conflict registry.
 */
package connection.scp

import app.talvono.ConnectStage
import app.talvono.ScpConnectEventStatistics
import connection.scp.DeviceInfo2.LinkType
import app.contract.ProtocolDeviceId
import app.di3.ServiceContainer
import app.header.ServiceSmartNetworking
import app.hex.bytesToHex
import app.hex.hexToBytes
import app.logging2.TaggedLogger
import app.codec.maskLeadingHalf
import com.oplus.pantaconnect.agents.OpenConnectionMode
import connection.AgentConnectResult
import connection.ConnectionRequest
import connection.ServiceConnectOptions
import connection.SppInsecureConnectorInfo
import connection.connector.Connector
import connection.connector.ConnectorOptions
import connection.connector.ConnectorType
import connection.connector.PairingMode as ConnectorVersion
import connection.connector.SppUuidType
import connector.InsecureSppConnector
import connector.WlanTcpConnector
import device2.ConnectSecurityFlag
import device2.UidType
import di.definition.DefinitionException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import pair.persistence.PairedDeviceRepository
import pair2.DeviceRole
import pair2.PairDevice
import pair2.ConflictProcessorDelegate as ScpConnectionRegistry
import nfc5.RemoteResultWrapper
import scp2.RealScpClient
import scp2.RealScpServer
import transport.TransportDelegate
import transport.TransportProxy

/**
 * Apply for a SPP link
 * 申请一个SPP链路
 */
class ScpConnectionService(
    transportProxy: TransportProxy,
    private val connectionContext: ServiceConnectOptions
) : ScpConnector() {
    /**
     * The transport proxy, seen through its delegate interface; it is used to look up, open,
     * listen for and remove agent connections.
     */
    val accessoryManager: TransportDelegate = transportProxy
    /**
     * Set only by openAccessoryConnection, so cleanup can remove the request that is being waited
     * on; it stays null on the provider path.
     */
    private var agentConnection: ConnectionRequest? = null
    internal val logger = TaggedLogger("interconnect networking", "InterconnectServiceSmartNetworking")
    /**
     * Both accept and connect run their bodies in this scope, so one scope.cancel in cleanup stops
     * whichever is running; once cancelled, the scope cannot start new work.
     */
    internal val scope = CoroutineScope(Dispatchers.IO)

    private val seekerChannel = RealScpClient()

    private val providerChannel = RealScpServer()

    /**
     * SPP_INSECURE selects the insecure SPP connector bound to the service's agent; every other
     * connector type falls back to WLAN TCP.
     */
    private val connector: Connector = if (connectionContext.baseConnectionInfo.getConnectorType() == ConnectorType.SPP_INSECURE) {
        InsecureSppConnector(
            sppUuidType = SppUuidType.INSECURE_SPP,
            agent = connectionContext.serviceInfo
        )
    } else {
        WlanTcpConnector()
    }

    /**
     * Resolved from the DI registry on first access; a missing registration throws
     * DefinitionException at that point rather than at construction.
     */
    internal val connectionRegistry by lazy {
        ServiceContainer.instance.context.registry.resolve(ScpConnectionRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: " + ScpConnectionRegistry::class.java.name)
    }

    /**
     * One deferred per instance, shared with whichever handshake callback is created; it is never
     * replaced here, so it completes at most once and later awaits return the same sync data.
     */
    @Volatile
    private var syncDeferred: CompletableDeferred<ScpSyncSecure> = CompletableDeferred()

    /**
     * Passed to both the client and server SCP channels during setup.
     */
    private val connectionListener = AgentCancelHandler(this)

    /**
     * Statistics are recorded before the work starts; await rethrows any exception from
     * acceptBody, and a cancelled scope makes it throw CancellationException.
     */
    override suspend fun accept(): AgentConnectResult {
        logger.info("acceptInternal")

        ScpConnectEventStatistics.updateConnectType(LinkType.SPP, ConnectStage.ACCEPTED)

        return scope.async { acceptBody() }.await()
    }


    /**
     * Runs the provider side: it announces the header, accepts links until an SCP accept succeeds,
     * and waits for the sync result. It then returns either pairing info alone or a result after
     * registering a listener for the peer's agent connection.
     */
    private suspend fun acceptBody(): AgentConnectResult {
        val scpSppInsecureConnectionCallback = ScpSppInsecureConnectionCallback(
            scope = scope,
            syncFlow = syncDeferred,
            logger = logger,
            role = DeviceRole.PROVIDER)

        // accept之前先发个header消息
        connector.sendMessage(ServiceSmartNetworking())


        // Loops until accept succeeds. A non-cancellation connector error throws code 2101, while
        // a cancellation returns a closed result instead of throwing.
        while (true){
            // The connector returns a Result, so failures arrive through getOrElse rather than as
            // thrown exceptions.
            val result = connector.acceptConnection(
                ConnectorOptions(
                    pairingMode = ConnectorVersion.EE15
                )
            ).getOrElse { e ->
                if (e !is CancellationException){
                    logger.error(e.message ?: "connector accept error")
                    // Any failure other than cancellation aborts accept with error code 2101 and
                    // the connector message.
                    throw RemoteCancelException(
                        errorCode = 2101,
                        payload = e.message ?: "connection accept error")
                }
                logger.warn(e.message ?: "accept job cancel occurred")
                // Cancellation is not rethrown; the caller gets a result marked closed that
                // carries the exception.
                return AgentConnectResult().apply {
                    error = e
                    closed = true
                }
            }

            // SCP options are derived from the link that was just accepted, so each retry binds
            // the server to a fresh link.
            providerChannel.setup(connectionContext.toScpOptions(result), connectionListener)
            // A false return means the SCP accept failed on this link; the header is sent again
            // and the loop waits for another link, with no retry limit.
            if (providerChannel.accept(scpSppInsecureConnectionCallback)){
                break
            }
            logger.info("accept failed, retry")
            connector.sendMessage(ServiceSmartNetworking())
        }

        // 这里等待secure scp同步结果
        val syncData = syncDeferred.await()
        logger.info("get secure scp sync data: $syncData")

        // pairInfo is filled in by the callback during the handshake, so it is read only after the
        // sync deferred completes.
        val pairingInfo = scpSppInsecureConnectionCallback.pairInfo
        val accessoryId = pairingInfo.deviceId.bytesToHex()
        // A missing open mode is treated as CONNECT_AGENT.
        val openConnectionMode = connectionContext.targetConnectionInfo.getOpenConnectionMode() ?: OpenConnectionMode.CONNECT_AGENT

        // PAIR_ONLY stops after pairing and returns no agent id.
        return if (openConnectionMode == OpenConnectionMode.PAIR_ONLY) {
            logger.info("return the pair only response.")
            AgentConnectResult(
                connectionInfo = pairingInfo,
            )
        } else {

            // As provider, the service only registers interest in the peer identified by the sync
            // data's device id; the transport opens the connection.
            accessoryManager.addListener(
                request = ConnectionRequest(
                    role = DeviceRole.PROVIDER,
                    agentClient = connectionContext.serviceInfo,
                    transportType = 2,
                    peerProtocolDeviceId = syncData.deviceId,
                    uidType = UidType.INSECURE,
                    openConnectionMode = openConnectionMode,
                    insecureFlag = ConnectSecurityFlag.NFC_SHARE)
            )

            AgentConnectResult(
                agentId = connectionContext.serviceInfo.agentId,
                connectionInfo = scpSppInsecureConnectionCallback.pairInfo
            ).also {
                //1. 结果连接agent
                val connection = it.connection
                // With no connection in the result, the post-processing below is skipped and the
                // result is returned as built.
                connection ?: return it

                //2. 查找已建立的accessory
                val targetDeviceId = scpSppInsecureConnectionCallback.pairInfo.deviceId
                // The agent is looked up by connector type plus the paired device id, not by
                // address.
                val acce = accessoryManager.findAgent(
                    connectorType = connection.connectorType,
                    peerProtocolDeviceId = targetDeviceId)

                logger.info("acceptInternal getAccessory: $acce")

                if (acce != null &&
                    connectionContext.serviceInfo.channelName == "tap_share"){

                    // 仅声明远端服务的懒加载，未使用
                    val remoteResult by lazy {
                        ServiceContainer.instance.context.registry.resolve(RemoteResultWrapper::class.java)
                            ?: throw DefinitionException("can not resolve class: " + RemoteResultWrapper::class.java.name)
                    }
                }
            }
        }
    }

    /**
     * The code depends on the inherited accepting flag: 2515 "server canceled" when accepting,
     * otherwise 2514 "client canceled".
     */
    override fun cleanup() {
        val (code, reason) = if (accepting){
            2515 to "server canceled"
        }else{
            2514 to "client canceled"
        }
        val message = "local service was canceled for: code[$code], reason[$reason]"
        logger.warn(message)
        // The RemoteCancelException is attached as the cause, so code waiting on the cancelled
        // scope can recover the numeric code.
        val cancellationException = CancellationException(reason, RemoteCancelException(code, reason))
        scope.cancel(cancellationException)

        //客户端代替底层主动放弃这次等待
        agentConnection?.run {
            logger.warn("force cancel agent connect")
            accessoryManager.removeListener(this)
        }
    }

    /**
     * isAccepted picks which side to close: the server session for provider, the client engine for
     * seeker. A null session or engine is skipped, and a null reason is sent as an empty string.
     */
    override fun onConnectResult(code: Int, reason: String?, isAccepted: Boolean) {
        logger.info("closeInternal (code:$code, reason:$reason)")

        // Disconnect and the reachability check run under this object's lock, so concurrent close
        // calls are serialized.
        synchronized(this) {
            if (isAccepted) {
                providerChannel.session?.disconnect(code, reason ?: "")
            } else {
                seekerChannel.engine?.disconnect(code, reason ?: "")
            }

            // runBlocking blocks the calling thread while the lock is held, until the connector's
            // check returns.
            runBlocking {
                connector.isReachable("auto close", if (isAccepted) DeviceRole.PROVIDER else DeviceRole.SEEKER)
            }
        }

        // The registry is told about this sessionId outside the lock, after the channel is closed.
        connectionRegistry.onTriggerChanged(sessionId)
    }

    /**
     * Runs the seeker side. If a matching agent link already exists it is reused directly;
     * otherwise a conflict check runs and a full SCP handshake follows.
     */
    override suspend fun connect(): AgentConnectResult {
        // A non-SPP-insecure base info gives an empty address, which then only matches agents
        // whose address is also empty.
        val address = (connectionContext.baseConnectionInfo as? SppInsecureConnectorInfo)?.address ?: ""
        logger.info("connectInternal, address: ${address.maskLeadingHalf()}")

        //统计信息
        ScpConnectEventStatistics.updateConnectType(LinkType.SPP, ConnectStage.OPENED)

        //查找是否已经有这个链路
        val connectionSpec = accessoryManager.getAgents()
            .filter { it.address.equals(address, ignoreCase = true)
                    && it.port == 2
                    && it.transportType == 2
            }
            .firstOrNull()


        // An existing match means an agent with this address (case-insensitive), port 2 and
        // transport type 2 is already up.
        if (connectionSpec == null){
            // 连接冲突检查
            val scpOptions = connectionContext.scpOptions
            // The conflict callback throws 2105 if the registry later reports a conflict for this
            // request.
            @Suppress("SwallowedException")
            val scpRequest = ScpRequest(
                connectId = sessionId,
                remoteDeviceId = scpOptions.address,
                connectorType = connectionContext.baseConnectionInfo.getConnectorType(),
                deviceType = scpOptions.deviceType,
                role = DeviceRole.SEEKER,
                activeTrigger = scpOptions.protocolVersion,
                onConnectionConflict = {
                    logger.info("scp on connect conflict")
                    throw RemoteCancelException(
                        errorCode = 2105,
                        payload = "connect conflict"
                    )
                }
            )

            // If the registry reports a competing SCP connection being accepted, connect fails
            // with 2105 before any link is opened.
            if (connectionRegistry.isAcceptScpConnection(scpRequest)){
                logger.info("scp connect conflict")
                throw RemoteCancelException(
                    errorCode = 2105,
                    payload = "connect conflict"
                )
            }

            // The attempt is registered with the registry before the body starts, so later
            // requests can detect a conflict with it.
            connectionRegistry.onConnectionStart(scpRequest)
            return scope.async { connectBody(address) }.await()

        }else{
            //有了
            logger.info("${address.maskLeadingHalf()} already has accessory, no need to scp connect")

            // On reuse there is no fresh pairing, so kscAlias is empty and a missing protocol
            // device id becomes an empty hex string.
            val connectionRequest = ConnectionRequest(
                role = DeviceRole.SEEKER,
                agentClient = connectionContext.serviceInfo,
                transportType = 2,
                peerAddress = address,
                peerProtocolDeviceId = connectionSpec.protocolDeviceId?.bytesToHex() ?: "",
                kscAlias = ByteArray(0),
                uidType = UidType.INSECURE,
                openConnectionMode = connectionContext.targetConnectionInfo.getOpenConnectionMode() ?: OpenConnectionMode.CONNECT_AGENT,
                insecureFlag = ConnectSecurityFlag.NFC_SHARE
            )

            // Pairing info comes from the repository instead of a handshake; it may be null.
            val pairDevice = getPairDevice(connectionSpec.protocolDeviceId)
            return openAccessoryConnection(connectionRequest, pairDevice, connectionContext)
        }

    }

    /**
     * Opens the raw link, runs the client SCP handshake, waits for sync, reports the pairing to
     * the lifecycle callback, then returns pairing info only or opens the agent connection.
     */
    private suspend fun connectBody(address: String): AgentConnectResult {

        val aConnectionContext = connectionContext
        val scpOpts = aConnectionContext.scpOptions
        val scpAddress = scpOpts.address
        //1.先把链路创建出来
        val connection = connector.openConnection(
            ConnectorOptions(
                address = address,
                transportType =  aConnectionContext.baseConnectionInfo.getConnectorType().value,
                pairingMode = ConnectorVersion.EE15
            )
        ).getOrElse { e ->
            logger.error("connect scp error")
            // Every open failure, cancellation included, is reported as 2101; accept, by contrast,
            // returns a closed result on cancellation.
            throw RemoteCancelException(
                errorCode = 2101,
                payload = e.message ?: "connection null")
        }

        //2.启动一下scp客户端
        seekerChannel.setup(connectionContext.toScpOptions(connection), connectionListener)

        //模拟secure scp handshake
        val connectionCallback = ScpSppInsecureConnectionCallback(
            scope = scope,
            syncFlow = syncDeferred,
            logger = logger,
            role = DeviceRole.SEEKER
        )

        //3.连接scp handshake
        seekerChannel.handshake(connectionCallback)

        //这里等待secure scp同步结果
        val syncData = syncDeferred.await()
        logger.info("get secure scp sync data: $syncData")

        // The lifecycle callback sees the pairing info before the open mode is checked, so it is
        // notified in PAIR_ONLY mode too.
        connectLifecycleCallback.onRequest(aConnectionContext.serviceInfo, connectionCallback.pairInfo)

        connectionCallback.pairInfo.let { pairingInfo ->
            return if (aConnectionContext.targetConnectionInfo.getOpenConnectionMode() == OpenConnectionMode.PAIR_ONLY) {
                logger.info("return the pair only response")
                AgentConnectResult(
                    connectionInfo = pairingInfo
                )
            } else {
                // The key alias from pairing is stored as hex and is converted back to bytes for
                // the request.
                val connectionRequest = ConnectionRequest(
                    role = DeviceRole.SEEKER,
                    agentClient = aConnectionContext.serviceInfo,
                    transportType = 2,
                    peerAddress = address,
                    peerProtocolDeviceId = pairingInfo.deviceId.bytesToHex(),
                    kscAlias = pairingInfo.kscAlias.hexToBytes(),
                    uidType = UidType.INSECURE,
                    openConnectionMode = aConnectionContext.targetConnectionInfo.getOpenConnectionMode() ?: OpenConnectionMode.CONNECT_AGENT,
                    insecureFlag = ConnectSecurityFlag.NFC_SHARE
                )

                // The agent connection is opened first; the lookup below runs only when the result
                // carries a connection.
                openAccessoryConnection(connectionRequest, pairingInfo, aConnectionContext).also {
                    //1. 结果连接agent
                    val connection = it.connection
                    connection ?: return it

                    //2. 查找已建立的accessory
                    val targetDeviceId = pairingInfo.deviceId
                    val acce = accessoryManager.findAgent(
                        connectorType = connection.connectorType,
                        peerProtocolDeviceId = targetDeviceId)

                    logger.info("connectInternal getAccessory: $acce")

                    if (acce != null &&
                        aConnectionContext.serviceInfo.channelName == "tap_share"){

                        // 解析远端服务，结果未使用
                        val remoteResult by lazy {
                            ServiceContainer.instance.context.registry.resolve(RemoteResultWrapper::class.java)
                                ?: throw DefinitionException("can not resolve class: " + RemoteResultWrapper::class.java.name)
                        }
                        val delegate = remoteResult.delegate
                    }

                }
            }
        }
    }

    /**
     * Exposes the constructor's connect options as this connector's session.
     */
    override val session: ServiceConnectOptions get() = connectionContext

    /**
     * Records the request before the suspending open, so cleanup can remove it while the open is
     * still pending. On success the transport's result gets the open mode (defaulting to
     * CONNECT_AGENT), the agent id and the pairing info; on failure a new result carries only the
     * exception.
     */
    private suspend fun openAccessoryConnection(
        accessoryConnectionInfo: ConnectionRequest,
        pairingInfo: PairDevice?,
        connectionContext: ServiceConnectOptions
    ): AgentConnectResult {
        agentConnection = accessoryConnectionInfo
        val result = accessoryManager.openConnection(accessoryConnectionInfo)
        return if (result.isSuccess) {
            result.getOrThrow().apply {
                openMode = connectionContext.targetConnectionInfo.getOpenConnectionMode() ?: OpenConnectionMode.CONNECT_AGENT
                agentId = connectionContext.serviceInfo.agentId
                connectionInfo = pairingInfo
            }
        } else {
            AgentConnectResult(error = result.exceptionOrNull())
        }
    }

    /**
     * Returns null for a null or empty id, and also when id creation, registry resolution or the
     * lookup throws, after logging the exception.
     */
    private suspend fun getPairDevice(deviceId: ByteArray?): PairDevice? {
        deviceId ?: return null
        if (deviceId.isEmpty()) return null
        return try {
            // The raw bytes are wrapped as a protocol device id, so the lookup below can use its
            // hex form.
            val existentId = ProtocolDeviceId.create(deviceId, null)
            val repository by lazy {
                ServiceContainer.instance.context.registry.resolve(PairedDeviceRepository::class.java)
                    ?: throw DefinitionException("can not resolve class: " + PairedDeviceRepository::class.java.name)
            }
            // Paired devices are looked up by the hex form of the id; the repository is resolved
            // only here, on first use of the lazy value.
            repository.getPairedDevice(existentId.deviceIdHex)
        }catch (e: Exception){
            logger.error("getPairDevice: $e")
            null
        }
    }
}
