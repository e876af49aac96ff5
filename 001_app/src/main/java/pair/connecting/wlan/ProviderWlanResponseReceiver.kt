/*
 * Parses each packet handed to it as the provider's WLAN pair response and resumes the
 * continuation that SeekerWlanConnecting.fetchResponse is suspended on. A PairStringError from
 * parsing resumes that wait with the failure instead, but only while its context is still active.
 * An error thrown by an already resumed continuation is swallowed, and any other exception escapes
 * to the caller of invoke.
 */
package pair.connecting.wlan

import app.codec.CommonUtils
import app.pair.error.PairStringError
import connection.connector.Payload2
import connection.connector.WlanPairRespData
import coroutine.ext.ContinuationExt
import kotlinx.coroutines.CancellableContinuation
import pair2.PairRequest

internal class ProviderWlanResponseReceiver(
    private val owner: SeekerWlanConnecting,
    private val continuation: CancellableContinuation<WlanPairRespData?>,
    private val pairingData: PairRequest
) : suspend (Payload2) -> Unit {
    override suspend operator fun invoke(packet: Payload2) {
        owner.logger.info("receive a packet(${packet.type})")
        try {
            ContinuationExt.safeResume(continuation, WlanPairResponseParser.parseWlanPairResponse(packet, pairingData))
        } catch (exp: PairStringError) {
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
