package app.discovery.udp

/**
 * Listener for received packets.
 */
interface MessageListener {
    fun onMessage(packet: ReceivedPacket)
}
