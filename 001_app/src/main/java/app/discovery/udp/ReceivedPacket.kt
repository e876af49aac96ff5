package app.discovery.udp

import com.oplus.pantaconnect.discovery.core.model.NetInterfaceType

/**
 * Received data with its sender and network metadata.
 */
class ReceivedPacket(
    val payload: ByteArray,
    val host: String,
    val port: Int,
    val netType: NetInterfaceType,
    val endpoint: Endpoint
)
