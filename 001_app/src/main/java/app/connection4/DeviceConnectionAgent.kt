package app.connection4

import app.advertise.DeviceAdvertiseOptions
import app.contract.DeviceType2
import app.listener2.DeviceDiscoveryOptions
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.peldato.connectionservice.DisplayDevice
import connection.AgentClient
import connection.ConnectCallback
import connection.ConnectionStatus
import discovery2.ConnectionStateCallback
import discovery2.DisplayDeviceListener
import discovery2.GlobalDeviceListener
import discovery5.ShareRole
import discovery2.ScanResultEmitter
import pair2.PairingListener

/**
 * Contract for a device connection agent. Suspend members need a coroutine. Discovery, advertise
 * and query return Result, so failures arrive as values to unwrap.
 */
interface DeviceConnectionAgent {
  fun findDeviceIndex(deviceName: String): Int
  fun setDiscoveryCallback(client: InternalAgentClient, callback: (String, ByteArray) -> Boolean)
  fun getConnectionState(): Any
  suspend fun startGlobalDeviceDiscovery(client: InternalAgentClient, options: DeviceDiscoveryOptions, listener: GlobalDeviceListener): Result<Any?>
  suspend fun startGlobalDeviceAdvertise(options: DeviceAdvertiseOptions, callback: ConnectionStateCallback): Result<Any?>
  fun getPendingRequest(): Any
  fun setStatus(status: Int)
  fun getConnectionInfo(status: ConnectionStatus): AgentClient
  fun getDevices(): List<DisplayDevice>
  /**
   * id may be null here, unlike getDeviceId, which always returns an Int.
   */
  fun notifyDevice(id: Int?, name: String, callback: ConnectCallback, flag: Boolean)
  fun close()
  fun getSession(): Any
  fun getTimestamp(): Long
  fun bindAgent(client: InternalAgentClient)
  fun getDeviceName(deviceId: String): Any
  fun getStatus(): Any
  /**
   * port is nullable, so a state update may carry no port.
   */
  fun updateDevice(deviceId: String, state: DeviceConnectionState, port: Int?)
  fun getState(): PairingListener
  fun removeDevice(device: DisplayDevice)
  fun getDeviceId(deviceName: String): Int
  fun getPort(): Any
  suspend fun pairDevice(device: DisplayDevice, shareRole: ShareRole, request: AdvertiseRequest, onPinReceived: (Int) -> Unit)
  fun disconnectAgent(client: InternalAgentClient): Any
  fun handleResult(code: Int, name: String, message: String): Any
  fun start()
  fun stop()
  fun isRunning(): Boolean
  fun getAddresses(): List<String>
  suspend fun checkDevice(device: DisplayDevice, shareRole: ShareRole): Boolean
  /**
   * The answer arrives as Result<String>, so check for failure before reading it.
   */
  suspend fun queryDevice(
    target: QueryTarget,
    deviceType: DeviceType2,
    text: String
  ): Result<String>

  fun syncDevices(client: InternalAgentClient, devices: List<*>, emitter: ScanResultEmitter): Any
  fun handleEvent(listener: DisplayDeviceListener): Any
  /**
   * Connects to device with options; the outcome goes to callback, and the transaction id given to
   * the connection goes to onTransactionId.
   */
  suspend fun connectDevice(
    device: DisplayDevice,
    options: GlobalDeviceConnectOptions,
    callback: DeviceConnectCallback,
    onTransactionId: (Int) -> Unit
  )
  suspend fun closeGlobalConnection(device: DisplayDevice, options: GlobalDeviceConnectOptions)
  /** Reads the known devices again (after the senseless blacklist is cleared). */
  fun refreshDevices()
  /** Ends global device advertising: no more connections are reported to its callbacks. */
  fun stopGlobalDeviceAdvertise(): Result<Unit>
  /**
   * Starts QR-code advertising and returns the text the QR code carries: the local address of
   * the kind [paramsType] names, for a peer of [deviceType] and [modelId].
   */
  suspend fun requestQrCodeInfo(paramsType: connect.ConnectParamType, deviceType: DeviceType2, modelId: String): Result<String>
  /** Ends QR-code advertising. */
  fun stopQrCodeAdvertise(): Result<Unit>
  /** Drops the agents bound by a client process that died. */
  fun onProcessDied(pid: Int)
}
