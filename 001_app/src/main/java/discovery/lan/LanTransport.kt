/*
 * Declares the LAN transport calls: sending bytes on an interface type, connecting to an IPv4 peer
 * for a packet listener, and opening or closing interfaces, with results wrapped in Result.
 */
package discovery.lan

import com.oplus.pantaconnect.discovery.core.model.NetInterfaceType
import app.discovery.udp.PacketListener

interface LanTransport {

    fun getAddress(): String

    fun send(message: ByteArray, netInterfaceType: NetInterfaceType): Result<Unit>

    fun connect(ipv4: String): Result<PacketListener>

    fun open(netInterfaceType: NetInterfaceType, message: String): Result<Boolean>

    fun close(netInterfaceType: NetInterfaceType, message: String)

}
