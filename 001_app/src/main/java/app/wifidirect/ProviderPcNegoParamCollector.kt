/*
 * Decrypts an incoming payload into ConnectionParams with the shared session bytes and resumes the
 * waiting coroutine with them. If decryption raises UnpackWifiDirectNegotiationError, the waiter
 * is failed with that error, but only while its context is still active.
 */
package app.wifidirect

import app.codec.CommonUtils
import app.pair.error.UnpackWifiDirectNegotiationError
import connection.connector.Payload2
import coroutine.ext.resumeSafely
import kotlinx.coroutines.CancellableContinuation
import pair2.SharedBytes

class ProviderPcNegoParamCollector(
    private val continuation: CancellableContinuation<ConnectionParams>,
    private val session: SharedBytes
) : suspend (Payload2) -> Unit {

    override suspend operator fun invoke(packet: Payload2) {
        try {
            continuation.resumeSafely(WifiDirectNegoPacketDecoder.decryptNegoParams(packet, session))
        } catch (e: UnpackWifiDirectNegotiationError) {
            // Fail the waiting caller only while its context is still active
            if (CommonUtils.isActive(continuation.context)) {
                // Resuming can throw when the continuation was already completed; that exception
                // is ignored so invoke returns normally.
                try {
                    continuation.resumeWith(Result.failure(e))
                } catch (ignored: Exception) {
                }
            }
        }
    }
}
