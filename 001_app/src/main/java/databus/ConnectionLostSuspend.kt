package databus

import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import connection.connector.ConnectorType

/**
 * Suspended work that hands the payload to the connection coordinator when a connection is lost.
 */
class ConnectionLostSuspend(
    val payload: ByteArray,
    val connectionLazy: Lazy<ConnectionCoordinatorProxy>
) {
    /**
     * Resolves the coordinator on first call, then closes the device's links of every connector type.
     */
    suspend fun verify() {
        ConnectorType.values().forEach { connectionLazy.value.verifyData(payload, it) }
    }
}
