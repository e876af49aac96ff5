/*
 * Parses each packet handed to it as the seeker's WLAN pair request and resumes
 * ProviderWlanConnecting.fetchResponse with the result. An UnpackWifiDirectNegotiationError from
 * parsing resumes that wait with the failure, but only while its context is still active. An error
 * from an already resumed continuation is swallowed, and any other exception propagates to whoever
 * invoked the receiver.
 */
package pair.connecting.wlan

import app.codec.CommonUtils
import app.pair.error.UnpackWifiDirectNegotiationError
import connection.connector.Payload2
import connection.connector.WlanPairRequestData
import coroutine.ext.ContinuationExt
import kotlinx.coroutines.CancellableContinuation
import pair2.PairRequest

internal class SeekerWlanRequestReceiver(
    private val owner: ProviderWlanConnecting,
    private val continuation: CancellableContinuation<WlanPairRequestData>,
    private val pairingData: PairRequest
) : suspend (Payload2) -> Unit {
    override suspend operator fun invoke(packet: Payload2) {
        owner.logger.info("receive packet(${packet.type})")
        try {
            ContinuationExt.safeResume(continuation, WlanPairRequestParser.parseWlanPairRequest(packet, pairingData))
        } catch (exp: UnpackWifiDirectNegotiationError) {
            if (CommonUtils.isContextActive(continuation.context)) {
                try {
                    continuation.resumeWith(Result.failure(exp))
                } catch (e: Exception) {
                    // ignored: the continuation may already be resumed
                }
            }
        }
    }
}
