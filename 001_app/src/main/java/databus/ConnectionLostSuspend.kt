package databus

import com.oplus.peldato.connection.ConnectionCoordinatorProxy

/**
 * Suspended work that hands the payload to the connection coordinator when a connection is lost.
 */
class ConnectionLostSuspend(
    val payload: ByteArray,
    val connectionLazy: Lazy<ConnectionCoordinatorProxy>
) {
    /**
     * Resolves the coordinator on first call, then passes the payload with a null second argument.
     */
    suspend fun verify() {
        connectionLazy.value.verifyData(payload, null)
    }
}
