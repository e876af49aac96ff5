/*
 * Marks where a packet came from: the plain UDP socket, or a ProbeConnection kept as its
 * PacketListener.
 */
package app.discovery.udp

import lan.ProbeConnection

sealed class Endpoint {
    data object Udp : Endpoint() {
        override fun toString(): String = "Udp"
    }

    class CallbackEndpoint(connection: ProbeConnection) : Endpoint() {
        val listener: PacketListener = connection
    }
}
