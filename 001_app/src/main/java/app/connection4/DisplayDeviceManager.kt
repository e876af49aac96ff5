package app.connection4

import com.oplus.peldato.connectionservice.DisplayDevice
import connection.AgentClient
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

    /** The agent channel in the given state (callers keep a fallback for a null). */
    fun getClient(status: ConnectionStatus): AgentClient? = agent.getConnectionInfo(status)

    fun getAgentClient(status: ConnectionStatus): AgentClient? = getClient(status)

    fun findChannel(status: ConnectionStatus): AgentClient? = getClient(status)

    fun notifyDeviceState(deviceId: String, state: DeviceConnectionState, port: Int?) =
        agent.updateDevice(deviceId, state, port)

    /** The same list as getDisplayDevices, unwrapped: a failure of the agent is thrown here. */
    fun getAllDevices(): List<DisplayDevice> = agent.getDevices()

    fun findAgentByStatus(status: ConnectionStatus): AgentClient? = getClient(status)

    fun refreshDevices() = agent.refreshDevices()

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
}
