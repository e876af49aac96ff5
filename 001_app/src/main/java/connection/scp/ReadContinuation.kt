package connection.scp

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Emits the messages received on the current scp connection and closes
 * the connection when the flow is cancelled.
 */
internal fun ScpLanConnectionCallback.read(): Flow<ByteArray> = callbackFlow {
    // With a null connection no callback is registered, and the flow emits nothing until
    // cancelled. trySendBlocking blocks the receive thread while the buffer is full.
    connection?.setReceiveCallback {
        trySendBlocking(it).onFailure { e ->
            logger.error("received msg from scp connection with exception $e", null)
        }
    }
    awaitClose { connection?.close() }
}
