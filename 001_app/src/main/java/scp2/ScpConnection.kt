package scp2

import connection.connector.Connector2
import connection.scp.ScpTransport

/**
 * The business-data side of an SCP session that has finished its handshake. Sending goes through
 * the protocol (encrypted once the session has a shared secret); received business payloads go to
 * the receive callback, and a payload that arrived before any callback was set is kept in
 * pendingData and handed over when the callback is set. Callers hold this object's lock while
 * touching dataCallback and pendingData.
 */
class ScpConnection internal constructor(
    private val transport: Connector2,
    private val protocol: RealScpProtocol,
) : ScpTransport {

    @Volatile
    var dataCallback: ((ByteArray) -> Unit)? = null

    @Volatile
    var pendingData: ByteArray? = null

    override val connectionInfo: Connector2
        get() = transport

    override fun setReceiveCallback(callback: (ByteArray) -> Unit) {
        val pending = synchronized(this) {
            dataCallback = callback
            pendingData.also { pendingData = null }
        }
        pending?.let(callback)
    }

    override fun send(data: ByteArray) {
        protocol.onReceive(data)
    }

    override fun close() {
        protocol.close()
    }
}
