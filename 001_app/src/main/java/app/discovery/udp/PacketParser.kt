/*
 * Turns incoming data into ReceivedPacket values along two paths. fromPacket copies the filled
 * slice of a DatagramPacket and tags it as Udp, throwing when there is no host address.
 * parseReceived wraps bytes from a ProbeConnection callback and returns failure for empty input
 * instead of throwing.
 */
package app.discovery.udp

import app.bytes.ByteArrayUtils
import app.contract.ErrorCode2
import app.contract.ServiceException
import com.oplus.pantaconnect.discovery.core.model.NetInterfaceType
import java.net.DatagramPacket
import lan.ProbeConnection

object PacketParser {

    @Throws(ServiceException::class)
    fun fromPacket(packet: DatagramPacket, netType: NetInterfaceType): ReceivedPacket {
        val host = packet.address.hostAddress
            ?: throw ServiceException(ErrorCode2.INTERNAL_ERROR, "There is no host address in DatagramPacket.")
        // Copies only the region from offset to offset plus length, because the packet's backing
        // buffer may be larger than the received data.
        val bytes = ByteArrayUtils.copyRange(packet.offset, packet.offset + packet.length, packet.data)
        return ReceivedPacket(
            payload = bytes,
            host = host,
            port = packet.port,
            netType = netType,
            endpoint = Endpoint.Udp
        )
    }

    fun parseReceived(
        bytes: ByteArray,
        host: String,
        port: Int,
        networkType: NetInterfaceType,
        listener: ProbeConnection
    ): Result<ReceivedPacket> {
        if (bytes.isEmpty()) {
            return Result.failure(ServiceException(ErrorCode2.INTERNAL_ERROR, "reveice data from peer is empty"))
        }
        // The bytes are stored as given, not copied, so the caller must not reuse the array.
        return Result.success(
            ReceivedPacket(
                payload = bytes,
                host = host,
                port = port,
                netType = networkType,
                endpoint = Endpoint.CallbackEndpoint(listener)
            )
        )
    }
}
