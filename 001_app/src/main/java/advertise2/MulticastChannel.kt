/*
 * Abstracts the LAN transport, where each operation returns a Result instead of throwing.
 */
package advertise2

import app.contract.DeviceAddress
import com.oplus.pantaconnect.discovery.core.model.NetInterfaceType

interface MulticastChannel {
    fun getIpv4(): Result<String>
    fun prepare(nif: NetInterfaceType, address: DeviceAddress?): Result<Boolean>
    fun send(bytes: ByteArray, host: String, port: Int, nif: NetInterfaceType): Result<Unit>
    fun joinGroup(nif: NetInterfaceType): Result<Boolean>
    fun logInfo(nif: NetInterfaceType, message: String): Result<Boolean>
    fun logDebug(nif: NetInterfaceType, message: String): Result<Boolean>
    fun resolveAddress(host: String): Result<Unit>

    object SsdpSender {
        @JvmStatic
        fun sendSearch(channel: MulticastChannel, bytes: ByteArray) {
            channel.send(
                bytes = bytes,
                host = "239.255.255.250",
                port = 10150,
                nif = NetInterfaceType.ALL
            )
        }
    }
}
