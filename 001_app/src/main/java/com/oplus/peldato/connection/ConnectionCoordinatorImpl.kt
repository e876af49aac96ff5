package com.oplus.peldato.connection

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.util.Base64
import app.connection.schedule.ConnectionExecutor
import app.connection.schedule.ConnectionScheduleUtils
import app.connection4.LocalAccount
import app.di3.ServiceContainer
import app.fusion.FusionSession
import app.connection.server.ConnectionHoldingManager
import app.hex.bytesToHex
import app.logging2.ConnectionLog
import app.logging2.TaggedLogger
import app.statistics3.FullProcessConnectStatistic
import com.oplus.peldato.connectionservice.DisplayDevice
import connection.AgentClient
import connection.AgentConnectResult
import connection.AgentEventType as ConnectionInfo
import connection.AgentLink
import connection.ConnectionAgent
import connection.ConnectionEventListener as FailedAction
import connection.ServiceConnectOptions
import connection.WakeupOptions
import app.connection.server.AgentEventListener
import app.connection.server.FilePayloadListener
import app.connection.server.PayloadEventListener
import app.connection.server.PayloadStatusListener
import app.error.ResultException
import app.peer.ConnectorBinder
import connection.AccessoryEventCallback
import connection.connector.ConnectionMesh
import connection.scp.DeviceInfo2 as ScpDeviceInfo
import connection.scp.ScpConnectionService
import connection.scp.ScpConnector
import connection.scp.ScpOperation
import device2.DeviceInfo2
import pair.persistence.PairedDeviceRepository
import peer.PeerMessage
import transport.ConnectionListener
import socket2.ServiceSocketImpl
import connection.ConnectionException
import connection.ConnectionOptions2
import connection.ConnectionStatus
import connection.ContextHolder
import connection.OpenConnectionFilter
import connection.P2pPairInfo
import connection.connector.ConnectorType
import connection.toKey
import connector.ConnectorUtils
import di.definition.DefinitionException
import discovery.usecase.ExtensionDiscovery
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import p2p.negotiation.DirectDecision
import p2p.negotiation.GroupRole
import pair2.PairDevice
import pair2.PairRequestState
import app.peer.PeerAgentInternal
import role.toRole
import util.AddressFormatter
import logging.Logger2
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.nio.charset.StandardCharsets
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap

class ConnectionCoordinatorImpl : ConnectionCoordinator {
    internal val logger = TaggedLogger("ConnectionCoordinator", "ConnectionCoordinator")

    /**
     * Keyed by AgentClient.toKey(); removeAgent drops the entry and clears its listeners.
     */
    private val connections = ConcurrentHashMap<String, ConnectionAgent>()

    /** The registered agents, under the name the disconnect handling reads them by. */
    internal val agents: ConcurrentHashMap<String, ConnectionAgent>
        get() = connections

    private val agentManager by lazy {
        AgentManagerUtils.agentManagerLazy.value
    }

    private val executor: ConnectionExecutor = ConnectionScheduleUtils.executorLazy.value

    private val roleTracker = ContentResolverUtils.roleTrackerLazy.value

    /**
     * Logs exceptions from coroutines launched in coroutineScope instead of letting them crash the
     * process.
     */
    private val handler = CoroutineExceptionHandler { _, exception ->
        logger.warnWithThrowable("coordinator callback throws exception: $exception", exception)
    }

    private val coroutineScope = CoroutineScope(Dispatchers.IO + handler)

    /**
     * Resolved on first access. If nothing is registered, DefinitionException is thrown, and the
     * next access tries again.
     */
    val extensionDiscovery: ExtensionDiscovery by lazy {
        ServiceContainer.instance.scope.registry.resolve(ExtensionDiscovery::class.java)
            ?: throw DefinitionException("can not resolve class: " + ExtensionDiscovery::class.java.name)
    }

    val fusionSession: FusionSession by lazy {
        ServiceContainer.instance.scope.registry.resolve(FusionSession::class.java)
            ?: throw DefinitionException("can not resolve class: " + FusionSession::class.java.name)
    }

    /**
     * Suspends until either the flow collector or the cancel callback resumes the caller.
     * Whichever runs first wins, because both check isActive before resuming.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private suspend fun openConnectionInternal(options: ConnectionOptions2): Result<AgentConnectResult> =
        suspendCancellableCoroutine { callback ->
            coroutineScope.launch {
                // Kept so the lambdas below can cancel the launched coroutine once the caller has
                // been resumed.
                val connectScope = this
                val flow = executor.connectDevice(options, {
                    // Only P2P_TCP connects get a preset decision, which always takes the group
                    // client role. If no pair info is stored for the device, options.decision is
                    // left as it was.
                    if (options.connectorType == ConnectorType.P2P_TCP) {
                        val pairInfo = findPairInfo(options.protocolDeviceId)
                        pairInfo?.let { info ->
                            options.decision = DirectDecision (
                                groupRole = GroupRole.GC,
                                peerMac = info.peerMac,
                                operatingFreq = info.operatingFreq,
                                deviceId = info.deviceId,
                                goHostName = info.goHostName,
                                passphrase = info.passphrase,
                                networkName = info.ssid
                            )
                            logOptionsAddrInfo(info)
                        }
                    }

                    val result = try {
                        val agentClient = options.agentClient
                        // Set before the session is created, so the catch block below cancels the
                        // role for OPENED.
                        options.role = ConnectionStatus.OPENED
                        ConnectorUtils.createAgentSession(agentClient, options).open()
                    } catch (exception: Exception) {
                        // A cancellation also releases the tracked role; other errors are only
                        // logged. Either way the error is wrapped in a result instead of being
                        // thrown, so the flow still emits Result.success.
                        if (exception is CancellationException) {
                            logger.debug("current ex is CancellationException, cancel pair processing")
                            roleTracker.cancelRole(options.role.toRole())
                        }
                        logger.error("open connection error!, ${exception.message}", null)
                        AgentConnectResult(agentId = options.agentClient.agentId, error = exception)
                    }
                    // Ensures every emitted result, success or error, carries the client's agent
                    // id.
                    result.agentId = options.agentClient.agentId
                    logger.info("openConnectionInternal connect end options[${options.hashCode()}]:$options")
                    Result.success(result)
                }, {
                    val result = AgentConnectResult(agentId = options.agentClient.agentId).apply {
                        cancelled = true
                    }
                    // The collector may already have resumed the continuation, and resuming it
                    // twice throws IllegalStateException.
                    if (callback.isActive) {
                        callback.resume(Result.success(result), null)
                    }
                    connectScope.cancel()
                    // Runs after the caller is resumed, so the cancelled result is delivered even
                    // if disconnecting takes time.
                    disconnectAgent(options.agentClient, false)
                })

                val collector = FlowCollector<Result<AgentConnectResult>> { result ->
                    logger.debug("collect connection options[${options.hashCode()}], response: ${result.getOrNull()}")
                    // Statistics are recorded before the caller is resumed.
                    endConnectEvent(options, result)
                    if (callback.isActive) {
                        callback.resume(result, null)
                    }
                    connectScope.cancel()
                }
                flow.collect(OpenConnectionFilter(collector, options, this@ConnectionCoordinatorImpl))
            }
        }

    // Reads the pair info that was serialized into preferences for the given device.
    private fun findPairInfo(deviceId: String): P2pPairInfo? {
        ConnectionLog.info("P2pPairInfo", "findPairInfo")
        // For device "abc" the key is "PairInfo_abc".
        val key = "PairInfo_$deviceId"
        ConnectionLog.info("P2pPairInfo", "getPairInfo")
        val value = ContextHolder.contextLazy.value
            .getSharedPreferences("ONetCorePreferences", Context.MODE_PRIVATE)
            .getString(key, "") ?: return null
        val stream = ByteArrayInputStream(Base64.decode(value.toByteArray(StandardCharsets.UTF_8), Base64.DEFAULT))
        var pairInfo: P2pPairInfo? = null
        try {
            val objectStream = ObjectInputStream(stream)
            // Any read or cast failure is logged and leaves pairInfo null.
            pairInfo = objectStream.readObject() as P2pPairInfo
            objectStream.close()
        } catch (exception: Exception) {
            ConnectionLog.error(
                "P2pPairInfo",
                "getPairInfo: IOException | ClassNotFoundException=" + exception.localizedMessage
            )
        } finally {
            // The byte stream is closed even when the object stream could not be created.
            try {
                stream.close()
            } catch (exception: IOException) {
                ConnectionLog.error("P2pPairInfo", "getPairInfo finally: IOException=" + exception.localizedMessage)
            }
        }
        return pairInfo
    }

    /**
     * The passphrase is never logged; the frequency and device id go through AddressFormatter.
     */
    private fun logOptionsAddrInfo(info: P2pPairInfo) {
        ConnectionLog.info(
            "ConnectionCoordinator",
            "options.decision is: DirectDecision { operatingFreq = ${AddressFormatter.format(info.operatingFreq.toString())}" +
                    ", " + " peerMac = ${info.peerMac}," +
                    " " + " goHostName = ${info.goHostName}," +
                    " " + " networkName = ${info.ssid}," +
                    " " + " passphrase = ***," +
                    " " + " deviceId = ${AddressFormatter.format(info.deviceId)}, " +
                    "}"
        )
    }

    // Completes the pending full process connect event and uploads it once the connect has started.
    private fun endConnectEvent(options: ConnectionOptions2, result: Result<AgentConnectResult>) {
        // With no result or no device there is nothing to attribute, so no event is touched.
        val connectResult = result.getOrNull() ?: return
        val device = connectResult.connectionInfo ?: return
        // The device's address takes precedence over the temporary id in the options.
        val key = device.address.ifEmpty { options.tempId }
        val event = FullProcessConnectStatistic.accountInfoMap[key]
        if (event == null) {
            Logger2.debug("FullProcessConnectStatistic", "endConnectEvent, key not exist")
            return
        }
        if (connectResult.isSuccess) {
            // 0 marks success; on failure the ConnectionException's error code is used instead.
            event.connectResult = 0
        } else {
            // Errors that are not ConnectionException leave the event unrecorded.
            val exception = connectResult.error as? ConnectionException ?: return
            event.connectResult = exception.errorCode
        }
        if (event.transportStartTime > 0L) {
            // Measured from transportStartTime, e.g. start 1000 and now 1750 give 750 ms. This is
            // reported as transport_cost, separate from pair_cost.
            event.transportCost = System.currentTimeMillis() - event.transportStartTime
            Logger2.debug("FullProcessConnectStatistic", "pair cost:" + event.transportCost)
        }
        // The event is filled and uploaded only when a connect start was recorded. Otherwise only
        // the result and costs are set on the pending event.
        if (event.connectStartTime > 0L) {
            event.connectCost = System.currentTimeMillis() - event.connectStartTime
            Logger2.debug("FullProcessConnectStatistic", "connect cost:" + event.connectCost)
            event.isSkipPair = options.skipPair
            event.pcIdentify = options.isIdentifyPCPaired
            event.advType = device.advType
            event.targetCategory = device.deviceType.category
            event.modelId = bytesToHex(device.modelId)
            event.senseless = if (options.isBleSenselessAdv) 1 else 0
            event.peerDeviceId = bytesToHex(device.deviceId) ?: ""
            val displayDevices = FullProcessConnectStatistic.deviceManagerLazy.value.getDisplayDevices().getOrNull()
            val displayDevice: DisplayDevice? = displayDevices?.firstOrNull {
                it.protocolDeviceId == bytesToHex(device.deviceId)
            }
            event.peerAccountHash = bytesToHex(displayDevice?.accountInfo?.accountDigest?.bytesValue())
            // Falls back to the hash cached by peer device id when no display device supplies one.
            if (event.peerAccountHash.isEmpty()) {
                event.peerAccountHash = bytesToHex(FullProcessConnectStatistic.accountHashMap[event.peerDeviceId])
            }
            event.localAccountHash = bytesToHex(LocalAccount.accountLazy.value.getAccountHash())
            Logger2.debug("FullProcessConnectStatistic", "upload connectEvent: $event")
            val params = HashMap<String, String>()
            params["calling_pkg"] = AddressFormatter.formatName(event.callingPackage)
            params["model_id"] = event.modelId
            params["account_info"] = event.accountInfo.toString()
            params["senseless"] = event.senseless.toString()
            params["advertise_type"] = event.advType.toString()
            params["connect_type"] = event.connectType.toString()
            params["connect_role"] = event.role.toString()
            params["channel_type"] = event.channelType.toString()
            params["current_dev_category"] = event.currentCategory.toString()
            params["target_dev_category"] = event.targetCategory.toString()
            params["connect_result"] = event.connectResult.toString()
            params["pair_cost"] = event.pairCost.toString()
            params["transport_cost"] = event.transportCost.toString()
            params["connect_cost"] = event.connectCost.toString()
            params["skip_pair"] = event.isSkipPair.toString()
            params["pc_identify"] = event.pcIdentify.toString()
            params["error_reason"] = event.retryCount.toString()
            params["target_version"] = event.version
            params["related_id"] = event.relatedId
            params["peer_device_id"] = event.peerDeviceId
            params["peer_account_hash"] = event.peerAccountHash
            params["local_account_hash"] = event.localAccountHash
            FullProcessConnectStatistic.trackerLazy.value.report("full_process_connect_event", "20210002", params)
            // Clears every pending event and cached hash, not just the entry for this key.
            FullProcessConnectStatistic.accountInfoMap.clear()
            FullProcessConnectStatistic.accountHashMap.clear()
        }
    }

    fun removeAgent(client: AgentClient) {
        coroutineScope.launch {
            try {
                // The links the client's process holds (forced connection holding) outlive its release. A hold is filed under
                // the device's type, as the agent keys its link (a P2P request's link may be its Wi-Fi socket's).
                connections[client.toKey()]?.let { agent ->
                    agent.getAllConnections().filter {
                        val device = it.getDeviceInfo()
                        ConnectionHoldingManager.keep(client.pid, bytesToHex(device?.deviceId) ?: "", device?.connectorType ?: it.connectorType)
                    }.forEach { agent.removeConnection(it) }
                }
                // The connection is closed before listeners hear that it ended.
                closeConnection(client, true)
                connections[client.toKey()]?.connectionListeners?.let { listeners ->
                    listeners.forEach { connectionListener ->
                        AgentConnectResult().apply {
                            cancelled = true
                            closed = true
                        }.also {
                            connectionListener.onConnected(it)
                        }
                    }
                }
            } catch (exception: Exception) {
                logger.warnWithThrowable("closeConnection Failed: $exception", null)
            }
            // Runs even when closing failed, so the entry and its listeners never outlive
            // removeAgent.
            connections.remove(client.toKey())?.connectionListeners?.clear()

            agentManager.removeAgent(client)
        }
    }

    private val wakeupCallbacks = ConcurrentHashMap<String, WakeupOptions>()
    private val payloadEventListeners = ConcurrentHashMap<String, PayloadEventListener>()
    private val agentEventListeners = ConcurrentHashMap<String, AgentEventListener>()
    private val payloadStatusListeners = ConcurrentHashMap<String, PayloadStatusListener>()
    private val filePayloadListeners = ConcurrentHashMap<String, FilePayloadListener>()

    /** The callback each registered agent gave runConnectionTask, told of its links coming and going. */
    private val agentActions = ConcurrentHashMap<String, (ConnectionAgent, ConnectionInfo, AgentLink) -> Unit>()

    /** The last status seen for each SCP handshake step and for each link type. */
    private val scpStates = ConcurrentHashMap<ScpOperation, ConnectionStatus>()
    private val linkStates = ConcurrentHashMap<ScpDeviceInfo.LinkType, ConnectionStatus>()

    @Volatile
    private var networkType: Int = 0

    /** The transport, the session registry and the connect queue that agent connections run on. */
    val channelManager: Any? get() = agentManager
    val dispatcher: Any? get() = executor

    fun getSessionRegistry(): Any? = connections

    fun findAgent(client: AgentClient): ConnectionAgent? = connections[client.toKey()]

    /** Drops every agent that the dead process registered, with its callbacks and listeners. */
    fun onProcessDied(pid: Int) {
        connections.values.filter { it.client.pid == pid }.forEach { agent ->
            logger.info("process $pid died, remove agent ${agent.client.toKey()}")
            releaseAgent(agent.client)
            removeAgent(agent.client)
        }
    }

    fun getLogger(client: AgentClient): AgentLogger = AgentLogger(client)

    /** Logs with the agent's key in front. */
    inner class AgentLogger(private val client: AgentClient) {
        fun log(message: String) = logger.info("[${client.toKey()}] $message")
    }

    /** The paired device that an accessory of the transport stands for, or null when none is stored. */
    suspend fun queryPairDevice(accessory: DeviceInfo2): PairDevice? {
        return try {
            val repository = ServiceContainer.instance.scope.registry.resolve(PairedDeviceRepository::class.java)
                ?: throw DefinitionException("can not resolve class: " + PairedDeviceRepository::class.java.name)
            val deviceId = bytesToHex(accessory.protocolDeviceId)
            // A link that came in may carry no device id: the paired device it is by its address, as its
            // authentication finds it.
            if (deviceId.isNotEmpty()) repository.getPairedDevice(deviceId)
            else repository.getAllPairedDevices().firstOrNull { it.bluetoothMacAddress.equals(accessory.address, true) }
        } catch (exception: Exception) {
            logger.warnWithThrowable("queryPairDevice failed: $exception", exception)
            null
        }
    }

    fun resetChannelStateWithLog(accessory: DeviceInfo2, reason: String) {
        logger.info("resetChannelState($reason), accessory: $accessory")
        accessory.state = 0
    }

    override fun getCallback(client: AgentClient): WakeupOptions? = wakeupCallbacks[client.toKey()]

    override fun registerCallback(client: AgentClient, callback: WakeupOptions) {
        wakeupCallbacks[client.toKey()] = callback
    }

    override fun addListener(client: AgentClient, listener: PayloadEventListener) {
        payloadEventListeners[client.toKey()] = listener
        connectedBinders(client).forEach { it.setConnectListener(listener) }
    }

    override fun setDataListener(client: AgentClient, callback: AgentEventListener) {
        agentEventListeners[client.toKey()] = callback
        connectedBinders(client).forEach { it.setErrorListener(callback) }
    }

    override fun setStateListener(client: AgentClient, stateListener: PayloadStatusListener) {
        payloadStatusListeners[client.toKey()] = stateListener
        connectedBinders(client).forEach { it.setDataListener(stateListener) }
    }

    override fun setEventListener(agent: AgentClient, listener: FilePayloadListener) {
        filePayloadListeners[agent.toKey()] = listener
        connectedBinders(agent).forEach { it.setCloseListener(listener) }
    }

    override suspend fun sendConnectRequest(request: FusionConnectRequestPacket): Result<Unit> = runCatching {
        val result = fusionSession.sendConnectRequest(request)
        if (result is Result<*>) {
            result.exceptionOrNull()?.let { throw it }
        }
    }

    /**
     * Cancels the pairing under way for the options (the cancelPair request and the fast pair's cancel call this): the
     * role's running link opens, and the pairing each runs, end.
     */
    override suspend fun isSupported(option: ConnectionOptions2): Boolean {
        roleTracker.cancelRole(option.role.toRole())
        return true
    }

    override suspend fun queryConnection(serviceConnectOptions: ServiceConnectOptions): Result<AgentConnectResult?> =
        runCatching { createServiceConnector(serviceConnectOptions).accept() }

    override suspend fun dispatchRequest(connectionOptions: ConnectionOptions2): Result<AgentConnectResult?> {
        val result = openConnectionInternal(connectionOptions)
        result.getOrNull()?.takeIf { it.isSuccess }?.let {
            onAgentConnected(connectionOptions.agentClient, connectionOptions.connectorType, it)
        }
        return result
    }

    override suspend fun queryDevice(connectionOptions: ConnectionOptions2): Result<AgentConnectResult?> {
        connectionOptions.role = ConnectionStatus.ACCEPTED
        // While the accept waits, a peer's request to connect to the agent asks the options' client (confirmation).
        val key = connectionOptions.agentClient.toKey()
        awaitingAccept[key] = connectionOptions
        val result = runCatching {
            ConnectorUtils.createAgentSession(connectionOptions.agentClient, connectionOptions, getAgent(connectionOptions.agentClient)).open()
        }
        awaitingAccept.remove(key, connectionOptions)
        // The incoming pairing's outcome for the options' handlers (an advertiser's client): pair connected with the
        // peer and its link, or pair failed; a cancelled accept is neither.
        val accepted = result.getOrNull()
        if (accepted?.isSuccess == true) accepted.connectionInfo?.let { connectionOptions.onEvent?.invoke(it, accepted.address ?: ConnectionMesh()) }
        else if (accepted?.cancelled != true && result.exceptionOrNull() !is CancellationException) connectionOptions.onStateChanged?.invoke(accepted?.connectionInfo ?: PairDevice())
        // The accepted link was recorded for the agent as it came in, before its listeners heard of it.
        return result
    }

    override suspend fun fetchStatus(serviceConnectOptions: ServiceConnectOptions): Result<AgentConnectResult?> =
        runCatching {
            val connector = createServiceConnector(serviceConnectOptions)
            scpRequests[connector.sessionId] = connector
            serviceConnectOptions.cachedState?.onProgress(connector.sessionId)
            try { connector.connect() } finally { scpRequests.remove(connector.sessionId) }
        }

    /** The options of each agent's accept under way (queryDevice), by the agent's key. */
    private val awaitingAccept = ConcurrentHashMap<String, ConnectionOptions2>()

    /** The running service-level connects by request id (the connector's session id). */
    private val scpRequests = java.util.concurrent.ConcurrentHashMap<Int, ScpConnector>()

    /** Gives up the running connect with this request id; an unknown id does nothing. */
    fun cancelRequest(requestId: Int) {
        scpRequests.remove(requestId)?.cleanup()
    }

    /** The service-level connector for the options, reporting to the callback the options hold. */
    private fun createServiceConnector(options: ServiceConnectOptions): ScpConnector =
        ScpConnectionService(agentManager, options).also { connector ->
            options.cachedState?.let { connector.connectLifecycleCallback = it }
        }

    override fun processEvent(event: ScpOperation, data: ConnectionStatus): Any? {
        logger.debug("scp step $event, status: $data")
        return scpStates.put(event, data)
    }

    override fun getAgent(client: AgentClient): ConnectionAgent? = connections[client.toKey()]

    override fun unregisterAgent(client: AgentClient) = removeAgent(client)

    override fun releaseAgent(client: AgentClient) {
        val key = client.toKey()
        wakeupCallbacks.remove(key)
        payloadEventListeners.remove(key)
        agentEventListeners.remove(key)
        payloadStatusListeners.remove(key)
        filePayloadListeners.remove(key)
        agentActions.remove(key)
        connectedBinders(client).forEach { (it as? ServiceSocketImpl)?.releaseListeners() }
    }

    override fun closeAgent(client: AgentClient) {
        coroutineScope.launch { closeConnection(client, false) }
    }

    override suspend fun checkAgentActive(client: AgentClient, keepAlive: Boolean): Boolean =
        closeConnection(client, keepAlive)

    /**
     * Closes every link of the client's agent; force closes each within FORCE_CLOSE_TIMEOUT_MS.
     * False when the agent is unknown or a link refused to close.
     */
    private suspend fun closeConnection(client: AgentClient, force: Boolean): Boolean {
        val agent = connections[client.toKey()] ?: return false
        var closed = true
        agent.getAllConnections().forEach { link ->
            val deviceId = link.getDeviceInfo()?.deviceId ?: ByteArray(0)
            val result = agentManager.closeConnection(
                client, deviceId, link.connectorType, if (force) FORCE_CLOSE_TIMEOUT_MS else 0L
            )
            if (result.isSuccess) {
                agent.removeConnection(link)
                agentActions[client.toKey()]?.invoke(agent, ConnectionInfo.AGENT_DISCONNECTED, link)
            } else {
                closed = false
            }
        }
        return closed
    }

    /**
     * With force, the client's queued and running connects are cancelled first; then its links are
     * closed.
     */
    override suspend fun disconnectAgent(client: AgentClient, force: Boolean) {
        if (force) {
            executor.runTask(client.agentId) { task -> task.close(task) }
        }
        closeConnection(client, false)
    }

    override fun setConnectionState(networkType: Int) {
        logger.info("network type: $networkType")
        this.networkType = networkType
    }

    override fun findConnection(agent: AgentClient, connectorType: ConnectorType): AgentLink? =
        connections[agent.toKey()]?.getAllConnections()?.firstOrNull { it.connectorType == connectorType }

    /**
     * Every agent's links, of connectorType when given, to the device whose id (hex) or address is
     * hostKey when given.
     */
    override fun findConnections(connectorType: ConnectorType?, hostKey: String?): MutableList<AgentLink> =
        connections.values.flatMap { it.getAllConnections() }.filter { link ->
            val device = link.getDeviceInfo()
            (connectorType == null || link.connectorType == connectorType) &&
                (hostKey == null || bytesToHex(device?.deviceId).equals(hostKey, true) ||
                    device?.address.equals(hostKey, true))
        }.toMutableList()

    /** Closes the link whose connection id is status. */
    override fun setNetworkStatus(status: Int) {
        coroutineScope.launch {
            connections.values.forEach { agent ->
                val link = agent.findByConnectionId(status.toLong()) ?: return@forEach
                val deviceId = link.getDeviceInfo()?.deviceId ?: ByteArray(0)
                agentManager.closeConnection(agent.client, deviceId, link.connectorType, 0L)
                agent.removeConnection(link)
            }
        }
    }

    override suspend fun sendMessage(client: AgentClient, message: PeerMessage, sign: ByteArray?): Int {
        val binder = connectedBinders(client).firstOrNull() ?: return SOCKET_NULL
        return if (sign == null) -1 else binder.writeBytes(sign)
    }

    /**
     * Accepts the incoming transfer (a stream, else a file) whose transaction id is transactionId: success when the
     * client's package may take it, failure when not or when the client has no connected link.
     */
    override suspend fun sendWithResponse(
        client: AgentClient,
        message: PeerMessage,
        sign: ByteArray?,
        transactionId: Int
    ): Result<ResultException?> {
        val binder = connectedBinders(client).firstOrNull()
            ?: return Result.failure(ResultException("socket is null", SOCKET_NULL))
        val accepted = if (message == com.oplus.pantaconnect.sdk.connection.Payload.Type.STREAM) binder.isReady(transactionId)
            else binder.checkPermission(transactionId, client.pkg)
        return if (accepted) {
            Result.success(null)
        } else {
            Result.failure(ResultException("transaction $transactionId not accepted", transactionId))
        }
    }

    /** Cancels the transfer with this transaction id: 0 when the client holds it, -1 when not. */
    override suspend fun sendPushCommand(client: AgentClient, pushCommand: Int): Int =
        queryTransaction(client) { it.isEnabled(pushCommand) }

    /** Whether the client's link holds the transaction: 0 when it does, -1 when not, SOCKET_NULL without a link. */
    private fun queryTransaction(client: AgentClient, answer: (ConnectorBinder) -> Boolean): Int {
        val binder = connectedBinders(client).firstOrNull() ?: return SOCKET_NULL
        return if (answer(binder)) 0 else -1
    }

    /** Sends the first file descriptor or uri that the bundle holds. */
    override suspend fun sendBundle(client: AgentClient, bundle: Bundle): Int {
        val binder = connectedBinders(client).firstOrNull() ?: return SOCKET_NULL
        for (key in bundle.keySet()) {
            @Suppress("DEPRECATION")
            when (val value = bundle.get(key)) {
                is ParcelFileDescriptor -> return binder.writeFd(value)
                is Uri -> return binder.openUri(value)
            }
        }
        return -1
    }

    override fun handleMessage(linkType: ScpDeviceInfo.LinkType, status: ConnectionStatus): Any? {
        logger.debug("link $linkType, status: $status")
        return linkStates.put(linkType, status)
    }

    override fun sendBytes(linkType: ConnectorType, bytes: ByteArray?) = handleDisconnected(linkType, bytes)

    /** Rejects the transfer with this transaction id: 0 when the client holds it, -1 when not. */
    override suspend fun queryState(client: AgentClient, arg: Int): Int = queryTransaction(client) { it.isSupported(arg) }

    /** Disconnects the device with these id bytes over protocol, and the agents' links to it go; false with no bytes. */
    override suspend fun verifyData(bytes: ByteArray?, protocol: ConnectorType): Boolean {
        bytes ?: return false
        return agentManager.disconnectAccessory(bytes, protocol).also { if (it) handleDisconnected(protocol, bytes) }
    }

    /**
     * Registers the agent with the transport, which then reports its links; action hears of each
     * link coming and going, failedAction of each channel event. With retry, a refused
     * registration is tried once more.
     */
    override suspend fun runConnectionTask(
        client: ConnectionAgent,
        action: (ConnectionAgent, ConnectionInfo, AgentLink) -> Unit,
        failedAction: FailedAction?,
        retry: Boolean
    ) {
        val key = client.client.toKey()
        connections[key] = client
        agentActions[key] = action
        val stateListener = AccessoryEventCallback(
            coroutineScope,
            this,
            { device -> onChannelConnected(key, device) },
            failedAction ?: IgnoredChannelEvents,
            ChannelDisconnectedHandler()
        )
        var result = agentManager.registerAgent(client.client, AgentConnectionListener(key), stateListener)
        if (result.isFailure && retry) {
            result = agentManager.registerAgent(client.client, AgentConnectionListener(key), stateListener)
        }
        result.onFailure { logger.warnWithThrowable("registerAgent failed: $it", it) }
        client.getAllConnections().forEach { action(client, ConnectionInfo.AGENT_CONNECTED, it) }
    }

    /** The binders of the client's connected links. */
    private fun connectedBinders(client: AgentClient): List<ConnectorBinder> =
        connections[client.toKey()]?.getAllConnections()?.filter { it.isConnected() }
            ?.mapNotNull { it.response?.connection } ?: emptyList()

    /** Records a new link of the client's agent and tells its listeners. */
    private fun onAgentConnected(client: AgentClient, connectorType: ConnectorType, result: AgentConnectResult) {
        val key = client.toKey()
        val agent = connections[key] ?: return
        val link = AgentLink(connectorType).apply { response = result }
        synchronized(agent) {
            // A seeker's socket is told twice, by the transport's agent callback (send) and by the open's result: once counts.
            if (result.connection != null && agent.getAllConnections().any { it.response?.connection === result.connection }) return
            // Of two sockets to one device told out of order (two requests of the peer at once), the later one (the
            // larger connection id), to which the transport hands the peer's data, stays the link.
            val held = agent.findConnection(connectorType, result.connectionInfo?.deviceId)?.takeIf { it.isConnected() }?.response?.connection
            if (held != null && result.connection.let { it != null && it.connectionId < held.connectionId }) return
            agent.addConnection(link)
        }
        result.connection?.let { binder ->
            payloadEventListeners[key]?.let { binder.setConnectListener(it) }
            agentEventListeners[key]?.let { binder.setErrorListener(it) }
            payloadStatusListeners[key]?.let { binder.setDataListener(it) }
            filePayloadListeners[key]?.let { binder.setCloseListener(it) }
        }
        agent.connectionListeners.forEach { it.onConnected(result) }
        agentActions[key]?.invoke(agent, ConnectionInfo.AGENT_CONNECTED, link)
    }

    /** A channel of a paired device came up for the agent under key. */
    private fun onChannelConnected(key: String, device: PairDevice) {
        val agent = connections[key] ?: return
        onAgentConnected(agent.client, device.connectorType, AgentConnectResult(connectionInfo = device, agentId = agent.client.agentId))
    }

    /** Drops the links of connectorType to the device (every device with null) from all agents. */
    fun handleDisconnected(connectorType: ConnectorType, deviceId: ByteArray?) {
        connections.values.forEach { agent ->
            agent.getAllConnections().filter {
                it.connectorType == connectorType && (deviceId == null || it.getDeviceInfo()?.deviceId.contentEquals(deviceId))
            }.forEach { link ->
                agent.removeConnection(link)
                agentActions[agent.client.toKey()]?.invoke(agent, ConnectionInfo.AGENT_DISCONNECTED, link)
            }
        }
    }

    /** Hears of the agent's sockets from the transport; a closed socket drops its link. */
    private inner class AgentConnectionListener(private val clientKey: String) : ConnectionListener {
        override fun onEvent(state: Int, code: Long, reason: String?) {
            logger.info("agent socket event($clientKey), state: $state, socket: $code")
            HandleAgentDisconnectedCoroutine(this@ConnectionCoordinatorImpl, clientKey, code).run()
        }

        override suspend fun send(path: String, socket: ServiceSocketImpl): Any {
            logger.info("agent connected, cliK: $path")
            // As a channel does: the socket becomes the agent's link to the paired device it reaches, and its
            // listeners (an accepting session) hear of it.
            val agent = connections[clientKey] ?: return Unit
            val device = queryPairDevice(socket.stateInfo)
            onAgentConnected(agent.client, socket.connectorType, AgentConnectResult(socket, device, agentId = agent.client.agentId))
            return Unit
        }

        /**
         * A peer's request while the agent's accept waits: the accepting options' client is asked (sendFunction, the
         * advertiser's onConnectionInitiated); a refusal ends that accept unanswered by a link.
         */
        override fun confirmation(peer: PeerAgentInternal): (suspend () -> Boolean)? {
            val options = awaitingAccept[clientKey] ?: return null
            return {
                val device = PairDevice(name = peer.accessory.displayName)
                val agreed = options.sendFunction(device).action != PairRequestState.REJECT
                val refused = AgentConnectResult(connectionInfo = device, error = ConnectionException(-1, "the connection was refused"))
                if (!agreed) connections[clientKey]?.connectionListeners?.forEach { it.onDisconnected(refused) }
                agreed
            }
        }
    }

    /** Stands for an agent that gave no channel listener. */
    private object IgnoredChannelEvents : FailedAction {
        override fun onConnectionOpened(deviceInfo: DeviceInfo2, pairDevice: PairDevice, p2pConnected: Boolean) = Unit
        override fun onConnectionClosed(deviceInfo: DeviceInfo2, pairDevice: PairDevice) = Unit
        override fun onConnectionError(deviceInfo: DeviceInfo2, pairDevice: PairDevice, error: Int) = Unit
        override fun onConnectionStateChanged(deviceInfo: DeviceInfo2, pairDevice: PairDevice, value: Int) = Unit
    }

    inner class ChannelDisconnectedHandler: (PairDevice) -> Unit {
        override fun invoke(device: PairDevice) {
            logger.info("handleChannelDisconnected, device: $device")
            val deviceId = device.deviceId
            val connectorType = device.connectorType

            handleDisconnected(connectorType, deviceId)
        }
    }

    companion object {
        /** What sends return when the client has no connected link. */
        const val SOCKET_NULL = 1008

        const val FORCE_CLOSE_TIMEOUT_MS = 3000L
    }
}
