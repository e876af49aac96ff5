package connection.raw

import connection.ConnectionException
import device2.ConnectProtocol

/**
 * Outgoing and incoming raw connections are both reported through Result values.
 */
interface RawConnectionManager {

    suspend fun requestRawConnection(address: String, protocol: ConnectProtocol): Result<RawChannel>

    suspend fun acceptRawConnection(address: String, protocol: ConnectProtocol): Result<RawChannel>

    /** The raw channel of this connection id, or null when none is open. */
    fun getRawChannel(id: Long): RawChannel?

    fun getConnectionState(id: Long): Any?

    fun close()

    /** Closes the raw channel of this connection; a failure comes back in the Result. */
    fun closeConnection(connectionId: Long): Result<Unit> = runCatching {
        (getRawChannel(connectionId) ?: throw ConnectionException(2, "no raw connection $connectionId")).close()
    }
}
