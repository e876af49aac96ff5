package advertise2

import app.contract.DeviceAddress
import com.oplus.pantaconnect.discovery.core.model.NetInterfaceType
import java.io.Serializable

interface MulticastChannel {
    fun open(): Any
    fun prepare(nif: NetInterfaceType, address: DeviceAddress?): Serializable
    fun send(bytes: ByteArray, host: String, port: Int, nif: NetInterfaceType): Any
    fun joinGroup(nif: NetInterfaceType): Any
    fun logInfo(nif: NetInterfaceType, message: String): Any
    fun logDebug(nif: NetInterfaceType, message: String): Any
    fun resolveAddress(host: String): Any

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
