/*
 * Payload callback for the responding side. It parses each envelope, and when the type is 8 (the
 * initiator's negotiation parameter) it decodes the body and resumes the coroutine waiting for it.
 */
package pair.wifidirect

import app.device5.MessageEnvelope as TypedMessage
import coroutine.ext.resumeSafely
import kotlinx.coroutines.CancellableContinuation
import p2p.negotiation.P2pNegoParameter
import p2p.negotiation.P2pNegoParameterParser

internal class ProviderParamReceiver(
    private val continuation: CancellableContinuation<P2pNegoParameter>
) : (ByteArray) -> Unit {
    override fun invoke(bs: ByteArray) {
        TypedMessage.parseFrom(bs).also { message ->
            when (message.msgType) {
                // Other types are dropped without resuming.
                8 -> {
                    continuation.resumeSafely(P2pNegoParameterParser.parse(message.data.toByteArray()))
                }
            }
        }
    }
}
