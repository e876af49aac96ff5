package pair2

import connection.connector.Payload2

/**
 * Both calls suspend and must run from a coroutine.
 */
interface PairingCallback {
    suspend fun onPayload(payload: Payload2)
    suspend fun provideBytes(): SharedBytes
}
