package app.connection4

import com.oplus.peldato.connectionservice.DisplayDevice
import connection.AgentClient
import connection.AgentClientUtils
import connection.ConnectionStatus

/**
 * The devices shown to the user and the agent channels behind them, as one registry entry
 * (ModuleRegistry: factory of DisplayDeviceManagerFactory). Every call goes to the connection agent.
 */
class DisplayDeviceManager(private val agent: DeviceConnectionAgent) {

    fun start() = agent.start()

    fun stop() = agent.stop()

    /** All devices the agent knows, online or not; a failure of the agent comes back as a value. */
    fun getDisplayDevices(): Result<List<DisplayDevice>> = runCatching { agent.getDevices() }

    fun getDevices(): Result<List<DisplayDevice>> = getDisplayDevices()

    fun getOnlineAndOfflineDevices(): Result<List<DisplayDevice>> = getDisplayDevices()

    /** The devices now seen or connected. */
    fun getOnlineDevices(): List<DisplayDevice> = agent.getDevices().filter {
        it.deviceState == DeviceConnectionState.CONNECTED || it.deviceState == DeviceConnectionState.DISCOVERED
    }

    /** The online devices as a result, as the discovery handlers ask for them. */
    fun getAvailableDevices(): Result<List<DisplayDevice>> = runCatching { getOnlineDevices() }

    /** When a senseless connection was last made (0: never), as the senseless store keeps it. */
    fun getLastSenselessTime(): Long =
        app.senseless.SenselessStores.connectedTimeStore().prefs.getLong("senseless_connected_time", 0L)

    /** The agent channel in the given state (callers keep a fallback for a null). */
    fun getClient(status: ConnectionStatus): AgentClient? = agent.getConnectionInfo(status)

    fun getAgentClient(status: ConnectionStatus): AgentClient? = getClient(status)

    fun findChannel(status: ConnectionStatus): AgentClient? = getClient(status)

    /** The pairing handler that same-account connects exchange their keys through. */
    fun getState(): pair2.PairingListener = agent.getState()

    fun notifyDeviceState(deviceId: String, state: DeviceConnectionState, port: Int?) =
        agent.updateDevice(deviceId, state, port)

    /**
     * A peer's P2P link came up or went down for the local app process pid (0: none found): the
     * store takes it as the device's P2P link, and the physical callbacks of that process hear the
     * device in the link's state.
     */
    fun notifyP2pPhysicalEvent(deviceId: String, state: DeviceConnectionState, pid: Int) {
        agent.updateDevice(deviceId, state, null)
        val known = connection.disc.ConnectedDeviceDisc.getInstance().findDevice(deviceId)
        val device = known?.let { DisplayDeviceMapper.withUsedLocalIp(it, null) }
            ?: DisplayDevice(deviceId, deviceId, app.contract.DeviceType2.ALL, "", state)
        device.deviceState = state
        val event = DisplayDeviceMapper.toProto(device).toByteArray()
        physicalCallbacks.values.filter { it.first == pid }.forEach { it.second("registerP2PPhysicalCallback", event) }
    }

    /** The same list as getDisplayDevices, unwrapped: a failure of the agent is thrown here. */
    fun getAllDevices(): List<DisplayDevice> = agent.getDevices()

    fun findAgentByStatus(status: ConnectionStatus): AgentClient? = getClient(status)

    fun refreshDevices() = agent.refreshDevices()

    /** Tells the device service that a client process died. */
    fun onProcessDied(pid: Int) {
        (agent as? DeviceConnectionServiceImpl)?.onProcessDied(pid)
    }

    suspend fun connectWithCallback(
        device: DisplayDevice,
        options: GlobalDeviceConnectOptions,
        callback: DeviceConnectCallback,
        onTransactionId: (Int) -> Unit
    ) = agent.connectDevice(device, options, callback, onTransactionId)

    suspend fun connectDevice(
        device: DisplayDevice,
        options: GlobalDeviceConnectOptions,
        callback: DeviceConnectCallback,
        onTransactionId: (Int) -> Unit
    ) = connectWithCallback(device, options, callback, onTransactionId)

    suspend fun closeGlobalConnection(device: DisplayDevice, options: GlobalDeviceConnectOptions) =
        agent.closeGlobalConnection(device, options)

    /** Global device discovery for a client, as the discovery server starts it. */
    suspend fun startDiscovery(
        client: com.oplus.pantaconnect.agents.InternalAgentClient,
        options: app.listener2.DeviceDiscoveryOptions,
        listener: discovery2.GlobalDeviceListener
    ) = agent.startGlobalDeviceDiscovery(client, options, listener)

    /** A client's new callback replaces its earlier one. */
    fun registerPhysicalCallback(
        client: com.oplus.pantaconnect.agents.InternalAgentClient,
        callback: (String?, ByteArray?) -> Boolean
    ) {
        physicalCallbacks[AgentClientUtils.toKey(AgentClientUtils.fromInternal(client))] = client.pid to callback
    }

    fun unregisterPhysicalCallback(client: com.oplus.pantaconnect.agents.InternalAgentClient) {
        physicalCallbacks.remove(AgentClientUtils.toKey(AgentClientUtils.fromInternal(client)))
    }

    /** Global device advertising, as the discovery server starts it. */
    suspend fun startAdvertising(options: app.advertise.DeviceAdvertiseOptions, callback: discovery2.ConnectionStateCallback) =
        agent.startGlobalDeviceAdvertise(options, callback)

    /** Tells [listener] of each change of the displayed devices. */
    fun registerDisplayDeviceStateListener(listener: discovery2.DisplayDeviceListener): Result<Any> =
        runCatching { agent.handleEvent(listener) }

    /** Stops the global discovery the client started; true when one was running. */
    fun stopGlobalDiscovery(client: com.oplus.pantaconnect.agents.InternalAgentClient): Result<Any> =
        runCatching { agent.disconnectAgent(client) }

    /**
     * Probes for the given devices over the LAN: a device discovery whose DeviceProbeCallback tells
     * [listener] of each requested device found (onConnected) or lost (onDisconnected), and a TCP
     * probe of each device at its address, whose answer reaches that discovery.
     */
    suspend fun probeDevices(
        client: com.oplus.pantaconnect.agents.InternalAgentClient,
        options: List<app.listener2.ProbeOptions>,
        listener: DeviceStateListener
    ): Result<Unit> {
        val service = agent as? DeviceConnectionServiceImpl
            ?: return Result.failure(IllegalStateException("probeDevices: no device connection service"))
        service.probeConfig = object : DeviceConnectionServiceImpl.ProbeListener {
            override fun onDeviceFound(device: DisplayDevice) = listener.onConnected(device)
            override fun onDeviceLost(device: DisplayDevice) = listener.onDisconnected(device)
        }
        val discovery = app.listener2.DeviceDiscoveryOptions(
            setOf(app.contract.DeviceType2.ALL),
            app.contract.Plan(app.contract.DiscoveryStrategy2.LAN),
            extraTimeMillis = android.os.SystemClock.elapsedRealtime()
        ).apply {
            this.client = app.contract.DiscoveryClient(client.agentId, client.pkg, client.pid)
            callback = DeviceProbeCallback(service, options)
        }
        val session = app.di3.ServiceContainer.registry.resolver.resolve(app.fusion.FusionSession::class.java)
            ?: return Result.failure(IllegalStateException("probeDevices: no discovery session"))
        return session.connect(discovery).onSuccess { options.forEach { session.bindAccount(it) } }
    }

    /** Stops every running global discovery, as when the last display-device listener is gone. */
    fun stopDiscovery(): Result<Any> = runCatching {
        (agent as? DeviceConnectionServiceImpl)?.agentMap?.let { jobs ->
            jobs.values.forEach { it.cancel() }
            jobs.clear()
        }
        Unit
    }

    /** Keeps [device] among the displayed devices, in the state it carries. */
    fun saveDevice(device: DisplayDevice) =
        connection.disc.ConnectedDeviceDisc.getInstance().updateDevice(device, device.deviceState, null)

    fun stopAdvertising(): Result<Unit> = agent.stopGlobalDeviceAdvertise()

    /** Starts QR-code advertising; the result is the text the QR code carries. */
    suspend fun requestQrCodeInfo(
        paramsType: connect.ConnectParamType,
        deviceType: app.contract.DeviceType2,
        modelId: String
    ): Result<String> = agent.requestQrCodeInfo(paramsType, deviceType, modelId)

    fun stopQrCodeAdvertising(): Result<Unit> = agent.stopQrCodeAdvertise()

    companion object {
        /**
         * Stream callbacks of the clients registered for P2P physical link events, by client key,
         * with the client's pid: one holder for every lookup (the registry makes a manager per lookup).
         */
        private val physicalCallbacks =
            java.util.concurrent.ConcurrentHashMap<String, Pair<Int, (String?, ByteArray?) -> Boolean>>()
    }
}
