/*
 * Suspending callbacks: one receives a Payload2, and the other produces a SharedBytes key.
 */
package pair2

import connection.connector.Payload2

interface PairingCallback {
    suspend fun onPayloadReceive(payload: Payload2)
    suspend fun generateKey(): SharedBytes
}
