package app.connection4

import app.advertise.DeviceAdvertiseOptions
import app.agent.asAgentInfo
import app.common.CommonHelper
import app.contract.DeviceType2
import app.hex.hexToBytes
import app.listener2.DeviceDiscoveryOptions
import app.logging2.ConnectionLog
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import com.oplus.peldato.connectionservice.DisplayDevice
import connection.AgentClient
import connection.AgentClientUtils
import connection.ConnectCallback
import connection.ConnectionMessageMapper
import connection.ConnectionStatus
import connection.disc.ConnectedDeviceDisc
import connection.disc.DeviceListener
import connection.processor.ConnectProcessorFactory
import discovery2.ConnectionStateCallback
import discovery2.DisplayDeviceListener
import discovery2.GlobalDeviceListener
import discovery2.ScanResultEmitter
import discovery5.ShareRole
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.launch
import pair2.PairingListener
import java.util.concurrent.ConcurrentHashMap

/**
 * The device connection service: the displayed devices (the connected-device store), global
 * discovery and advertising over them, and connects and closes through the connection
 * coordinator, with one connect processor per connector type.
 */
class DeviceConnectionServiceImpl(private val flags: Int) : DeviceConnectionAgent {

    internal val scope = CoroutineScope(CommonHelper.createDefaultScope() + Dispatchers.IO)

    /** The displayed devices and their listeners. */
    val deviceStore: ConnectedDeviceDisc
        get() = ConnectedDeviceDisc.getInstance()

    /** Told of the devices that the running global discovery finds and loses. */
    @Volatile
    var agentLink: DeviceStateListener? = null

    /** The running global discoveries, by the key of their client. */
    val agentMap = ConcurrentHashMap<String, Job>()

    /** Told of the devices that a probe finds and loses. */
    @Volatile
    var probeConfig: ProbeListener? = null

    interface ProbeListener {
        fun onDeviceFound(device: DisplayDevice)
        fun onDeviceLost(device: DisplayDevice)
    }

    private val coordinator: ConnectionCoordinatorProxy by lazy(app.connection.server.ConnectionServiceResolver)

    /** The agent bound for each role, as bindAgent gave it. */
    private val boundAgents = ConcurrentHashMap<ConnectionStatus, AgentClient>()
    private val discoveryCallbacks = ConcurrentHashMap<String, (String, ByteArray) -> Boolean>()

    /** The connects under way, by the device's dvd. */
    private val pendingConnects = ConcurrentHashMap<String, Job>()

    @Volatile
    private var status = 0

    @Volatile
    private var running = false

    @Volatile
    private var startTime = 0L

    /** The senseless networking of the process: made at the start, when the parts it resolves are up. */
    @Volatile
    private var senseless: app.senseless.SenselessListener? = null

    override fun findDeviceIndex(deviceName: String): Int = getDevices().indexOfFirst { it.displayName == deviceName }

    override fun setDiscoveryCallback(client: InternalAgentClient, callback: (String, ByteArray) -> Boolean) {
        discoveryCallbacks[AgentClientUtils.toKey(AgentClientUtils.fromInternal(client))] = callback
    }

    override fun getConnectionState(): Any = getDevices().filter { it.deviceState == DeviceConnectionState.CONNECTED }

    /** Runs the discovery for the options' duration; a new one for the same client replaces the old. */
    override suspend fun startGlobalDeviceDiscovery(
        client: InternalAgentClient,
        options: DeviceDiscoveryOptions,
        listener: GlobalDeviceListener
    ): Result<Any?> {
        val id = AgentClientUtils.toKey(AgentClientUtils.fromInternal(client))
        agentMap.remove(id)?.cancel()
        agentLink = listener
        agentMap[id] = scope.launch { senselessDiscoveryJob(options.discParam, this@DeviceConnectionServiceImpl, id, options, client) }
        return Result.success(id)
    }

    /**
     * Advertises through the discovery core as the options ask (their model, connect type and plan), under the
     * accepting agent's client; the connects that come of it reach the callback through the discovery server.
     */
    override suspend fun startGlobalDeviceAdvertise(options: DeviceAdvertiseOptions, callback: ConnectionStateCallback): Result<Any?> =
        discovery.usecase.advertise(globalAdvertiser(), options, null)

    /** The discovery client the global advertising runs under. */
    private fun globalAdvertiser() = AgentClientUtils.toInternal(getConnectionInfo(ConnectionStatus.ACCEPTED)).asAgentInfo()

    /** The QR-code advertising now running: the model id it was asked for, else null. */
    @Volatile
    private var qrCodeAdvertising: String? = null

    /** Makes the QR codes' content. */
    private val qrGenerator: app.pad.QrGenerator = app.pad.QrGeneratorImpl()

    override fun stopGlobalDeviceAdvertise(): Result<Unit> = discovery.usecase.stopAdvertise(globalAdvertiser())

    override suspend fun requestQrCodeInfo(
        paramsType: connect.ConnectParamType,
        deviceType: DeviceType2,
        modelId: String
    ): Result<String> {
        // The QR code's content comes from the program's QR service, for the parameters the code carries.
        val qrCodeType = when (paramsType) {
            connect.ConnectParamType.CONNECT_PARAMS_P2P_MAC -> qrcode.QrCodeType.WIFI_P2P_INFO
            connect.ConnectParamType.CONNECT_PARAMS_P2P_BT_MAC -> qrcode.QrCodeType.WIFI_P2P_BT
            else -> qrcode.QrCodeType.UNKNOWN
        }
        ConnectionLog.logConnectionInfoWithTag(TAG, "requestQrCodeInfo type=$paramsType, deviceType=$deviceType, modelId=$modelId")
        // This device owns the QR code's P2P group, as the QR group's creation decides by default.
        val decision = p2p.negotiation.DirectDecision(groupRole = p2p.negotiation.GroupRole.GO, deviceId = "", isQr = true)
        return qrGenerator.createQr(qrCodeType, deviceType, modelId, decision).onSuccess { qrCodeAdvertising = modelId }
    }

    override fun stopQrCodeAdvertise(): Result<Unit> {
        qrCodeAdvertising = null
        return Result.success(Unit)
    }

    override fun getPendingRequest(): Any = pendingConnects.keys.toList()

    override fun setStatus(status: Int) {
        this.status = status
    }

    override fun getStatus(): Any = status

    override fun getConnectionInfo(status: ConnectionStatus): AgentClient =
        boundAgents[status] ?: AgentClientUtils.createLocalAgentClient()

    override fun getDevices(): List<DisplayDevice> = deviceStore.getDevices()

    /** Tells callback of the named device's state: a device not displayed is an error. */
    override fun notifyDevice(id: Int?, name: String, callback: ConnectCallback, flag: Boolean) {
        val device = getDevices().firstOrNull { it.displayName == name }
        if (device == null) {
            callback.onError(id ?: -1, "device $name not found")
        } else {
            callback.onProgress(if (device.deviceState == DeviceConnectionState.CONNECTED) 100 else 0)
        }
    }

    override fun close() = stop()

    override fun getSession(): Any = agentMap.keys.toList()

    override fun getTimestamp(): Long = startTime

    override fun bindAgent(client: InternalAgentClient) {
        val agent = AgentClientUtils.fromInternal(client)
        boundAgents[agent.role] = agent
    }

    override fun getDeviceName(deviceId: String): Any = deviceStore.findDevice(deviceId)?.displayName ?: ""

    /** The updates that come here are of the device's P2P link (its physical link up or down). */
    override fun updateDevice(deviceId: String, state: DeviceConnectionState, port: Int?) {
        val device = DisplayDeviceMapper.withUsedLocalIp(deviceStore.findDevice(deviceId) ?: return, null)
        device.connectState.clear()
        device.connectState[connection.connector.ConnectorType.P2P_TCP] = true
        deviceStore.updateDevice(device, state, listOf(connection.connector.ConnectorType.P2P_TCP))
    }

    override fun getState(): PairingListener =
        throw UnsupportedOperationException("the device service runs no pairing of its own")

    override fun removeDevice(device: DisplayDevice) = deviceStore.removeDevice(device.dvd)

    override fun getDeviceId(deviceName: String): Int = findDeviceIndex(deviceName)

    override fun getPort(): Any = getDevices().firstOrNull { it.socketPort > 0 }?.socketPort ?: 0

    override suspend fun pairDevice(device: DisplayDevice, shareRole: ShareRole, request: AdvertiseRequest, onPinReceived: (Int) -> Unit) =
        throw UnsupportedOperationException("the device service runs no pairing of its own")

    /** Stops the client's global discovery. */
    override fun disconnectAgent(client: InternalAgentClient): Any {
        val id = AgentClientUtils.toKey(AgentClientUtils.fromInternal(client))
        return agentMap.remove(id)?.also { it.cancel() } != null
    }

    /** Stops the global discoveries and drops the bound agents of the dead process. */
    override fun onProcessDied(pid: Int) {
        agentMap.keys.filter { it.split(":").getOrNull(1) == pid.toString() }.forEach { agentMap.remove(it)?.cancel() }
        boundAgents.entries.removeIf { it.value.pid == pid }
    }

    override fun handleResult(code: Int, name: String, message: String): Any {
        ConnectionLog.logConnectionInfoWithTag(TAG, "result of $name: $code, $message")
        return code == 0
    }

    override fun start() {
        running = true
        startTime = System.currentTimeMillis()
        // The displayed devices' tracking starts with the service: the store's providers hand on
        // the devices they find, lose, connect and disconnect, and peer renames and account
        // changes reach the store.
        deviceStore.clear()
        // The peers' data-sync messages, by module id: the LAN link's and the compatible ones.
        val messages = lan2.LanMsgExecutor.manager
        lan2.LanMsgExecutor.MODULE_IDS.forEach { messages.forwardEvent(it, lan2.LanMsgExecutor.dataSyncListener) }
        val compatible = app.pad.CompatibleMsgExecutor.lazyInstance.value
        app.pad.CompatibleMsgExecutor.MODULE_IDS.forEach { messages.forwardEvent(it, compatible.messageListener) }
        // The device status sync to the peers (its topics, peer names and data-bus links), and the LAN links' manager.
        app.clipboard.DeviceStatusSync.lazyInstance.value.init()
        // The Wi-Fi frequency report to the connected peers (message 11016) takes its data-bus route.
        wifi2.WifiFrequencyReporter.SingletonHolder.instance.initListener()
        lan2.LanConnectManager.getInstance().start()
        senseless = com.oplus.pantaconnect.connectionservice.senseless.SenselessNetworkingImpl().also { it.onCreate() }
    }

    override fun stop() {
        running = false
        agentMap.values.forEach { it.cancel() }
        agentMap.clear()
        pendingConnects.values.forEach { it.cancel() }
        pendingConnects.clear()
        agentLink = null
        app.clipboard.DeviceStatusSync.lazyInstance.value.release()
        senseless?.release()
        senseless = null
    }

    override fun isRunning(): Boolean = running

    override fun getAddresses(): List<String> = getDevices().map { it.deviceIp }.filter { it.isNotEmpty() }

    override suspend fun checkDevice(device: DisplayDevice, shareRole: ShareRole): Boolean =
        deviceStore.findDevice(device.dvd)?.deviceState == DeviceConnectionState.CONNECTED

    override suspend fun queryDevice(target: QueryTarget, deviceType: DeviceType2, text: String): Result<String> =
        getDevices().firstOrNull { it.deviceType == deviceType && (it.displayName == text || it.dvd == text) }
            ?.let { Result.success(it.dvd) }
            ?: Result.failure(NoSuchElementException("no $deviceType device $text"))

    override fun syncDevices(client: InternalAgentClient, devices: List<*>, emitter: ScanResultEmitter): Any {
        devices.filterIsInstance<DisplayDevice>().forEach { deviceStore.updateDevice(it, it.deviceState, null) }
        return devices.size
    }

    override fun handleEvent(listener: DisplayDeviceListener): Any =
        deviceStore.addCallback { devices -> listener.onDevicesChanged(devices, null) }

    /**
     * Connects the device through the connect processor of the options' connector type; callback
     * hears success, cancel or failure.
     */
    override suspend fun connectDevice(
        device: DisplayDevice,
        options: GlobalDeviceConnectOptions,
        callback: DeviceConnectCallback,
        onTransactionId: (Int) -> Unit
    ) {
        val job = currentCoroutineContext()[Job]
        job?.let { pendingConnects[device.dvd] = it }
        val result = try {
            ConnectProcessorFactory.instance.createProcessor(options.connectorType)
                .announce(coordinator, device, options, onTransactionId)
        } finally {
            job?.let { pendingConnects.remove(device.dvd, it) }
        }
        val value = result.getOrNull()
        when {
            value?.cancelled == true -> callback.onCancel(device)
            result.isSuccess && value?.error == null -> {
                val builder = SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS)
                value?.let { builder.setData(ConnectionMessageMapper.toConnectionResponse(it).toByteString()) }
                callback.onSuccess(device, builder.build())
            }
            else -> {
                ConnectionLog.logConnectionWarningWithTag(TAG, "connect ${device.dvd} failed: ${result.exceptionOrNull() ?: value?.error}")
                callback.onFailure(device, SealedResult.newBuilder().setResultCode(ResultCode.ERROR).build())
            }
        }
    }

    /**
     * Closes the device's links through the seeker's disconnect processor (the black-list, close-all
     * and its events); a device the store knows is marked disconnected over the options' connector
     * type, or over all its links once a close-all finds none left.
     */
    override suspend fun closeGlobalConnection(device: DisplayDevice, options: GlobalDeviceConnectOptions) {
        pendingConnects.remove(device.dvd)?.cancel()
        val known = deviceStore.findDevice(device.dvd)
        connection.processor.SeekerDisconnectProcessor().query(coordinator, device, options) {
            known?.let { deviceStore.updateDevice(it, DeviceConnectionState.DISCONNECTED, null) }
        }
        if (options.extra?.isCloseAll != true) {
            known?.let { deviceStore.updateDevice(it, DeviceConnectionState.DISCONNECTED, listOf(options.connectorType)) }
        }
    }

    /** Tells the store's callbacks the current devices again. */
    override fun refreshDevices() {
        getDevices().forEach { deviceStore.updateDevice(it, it.deviceState, null) }
    }

    companion object {
        private const val TAG = "DeviceConnectionServiceImpl"
    }
}
