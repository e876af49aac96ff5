package app.device

import android.content.Context
import connection.disc.ChannelEventListener
import connection.AgentClient
import connection.ConnectionStatus
import device2.DeviceInfo2
import pair2.PairDevice

/**
 * Reads device data from packets and reports device properties; the Int getters may return null.
 */
interface DeviceInfoProvider {
    suspend fun parsePacket(byteArray: ByteArray)
    fun getValue(type: Int): Int?
    fun setChannelListener(disChannelEventListener: ChannelEventListener?)
    fun getDeviceType(): Int?
    fun createAgent(connectionState: ConnectionStatus): AgentClient?
    fun getDeviceName(context: Context): String
    fun updateDevice(deviceInfo2: DeviceInfo2, pairDevice: PairDevice?)
    fun getVersion(): Int?
    fun getAppVersion(): Int?
    fun bindDevice(deviceInfo2: DeviceInfo2?, pairDevice: PairDevice?)
    fun setLevel(level: Int)
    fun setType(type: Int)
    fun setCode(code: Int)
}
