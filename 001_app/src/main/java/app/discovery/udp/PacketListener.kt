/*
 * Receives incoming bytes and a close notice that carries a reason.
 */
package app.discovery.udp

interface PacketListener {
    fun onData(data: ByteArray)
    fun close(reason: String)
}
