package app.device

import android.content.Context
import connection.disc.ChannelEventListener
import connection.AgentClient
import connection.ConnectionStatus
import device2.DeviceInfo2
import pair2.PairDevice

/**
 * The NFC core: channel events, device properties and the NFC statistics counters; the Int
 * getters may return null.
 */
interface DeviceInfoProvider {
    suspend fun disconnectDevice(deviceId: ByteArray)
    fun getCounter(counterId: Int): Int?
    fun registerChannelCallback(listener: ChannelEventListener)
    val deviceType: Int?
    fun buildStateEvent(status: ConnectionStatus): AgentClient?
    fun getProductName(context: Context): String?
    fun notifyChannelDisconnected(accessory: DeviceInfo2, device: PairDevice)
    val nfcState: Int?
    fun getScreenshotSetting(): Int?
    fun notifyChannelConnected(accessory: DeviceInfo2, device: PairDevice)
    fun increaseCounter(counterId: Int)
    fun resetCounter(counterId: Int)
    fun reportEe15Failure(errorCode: Int)
    /** Link state of the insecure accessory connection, set by its connection listener (1 pending, 2 connected). */
    var state: Int
}
