package pair2

import connection.connector.Payload2

/**
 * The abstract handler class to control the pairing process.
 */
interface PairHandler {
    /**
     * The timeout for the processing of this pairing handler.
     */
    fun getTimeout(): Long

    /**
     * The handler processes the payload in order to continue the pairing flow.
     */
    suspend fun handleMessage(payload: Payload2)

    /**
     * Whether this handler accepts pairing for the given role.
     */
    suspend fun isAcceptable(role: DeviceRole): Boolean
}
