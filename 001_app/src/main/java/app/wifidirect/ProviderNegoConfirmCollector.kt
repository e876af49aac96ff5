/*
 * Hands one incoming payload to a suspended caller: the payload is unpacked as a negotiation
 * confirm using the shared session bytes, and the continuation is resumed with the result, or with
 * the unpack error while its context is still active.
 */
package app.wifidirect

import app.codec.CommonUtils
import app.pair.error.UnpackWifiDirectNegotiationError
import connection.connector.Payload2
import coroutine.ext.resumeSafely
import kotlinx.coroutines.CancellableContinuation
import pair2.SharedBytes

class ProviderNegoConfirmCollector(
    private val continuation: CancellableContinuation<PacketBytes>,
    private val session: SharedBytes
) : suspend (Payload2) -> Unit {

    override suspend operator fun invoke(packet: Payload2) {
        try {
            continuation.resumeSafely(WifiDirectNegoPacketParser.unpackNegoConfirm(packet, session))
        } catch (e: UnpackWifiDirectNegotiationError) {
            // Fail the waiting caller only while its context is still active
            if (CommonUtils.isActive(continuation.context)) {
                // Any exception thrown while resuming, such as from a continuation already resumed
                // or cancelled, is swallowed so the collector itself never fails.
                try {
                    continuation.resumeWith(Result.failure(e))
                } catch (ignored: Exception) {
                }
            }
        }
    }
}
