/*
 * Declares the setup, start, pair, await and support-check steps for pairing over an AgentClient
 * with a chosen ConnectorType.
 */
package pair2

import connection.AgentClient
import connection.FenbeDexConnection.FenbeDexCallback
import connection.connector.ConnectorType

interface PairingController {
    fun setup(client: AgentClient, pairType: ConnectorType)
    /** Pairing start
     */
    fun start(
        client: AgentClient,
        pairType: ConnectorType ,
        listener: PairingListener,
        forceVerification: Boolean,
        maxNumberOfTimer: Int,
        keyCallback: FenbeDexCallback
    )

    /**
     * Suspends until pairing ends. A successful Result may still carry a null secret, so callers
     * must check both the Result and its value.
     */
    suspend fun pair(request: PairRequest): Result<PairedSharedSecret?>

    /** Called once a pairing has succeeded: marks the request finished. */
    fun finish(request: PairRequest) {
        request.finished = true
    }

    suspend fun awaitPairing(request: PairRequest): Any?

    fun isSupported(deviceRole: DeviceRole): Boolean?
}
