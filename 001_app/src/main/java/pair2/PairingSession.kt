/*
 * Suspending steps to send a pair request, receive its PairInitResult and send a confirmation.
 */
package pair2

interface PairingSession {
    suspend fun sendRequest(request: PairRequest, providerFactory: Any?)

    suspend fun receiveResult(request: PairRequest): PairInitResult

    suspend fun sendConfirmation(result: PairRequest)
}
