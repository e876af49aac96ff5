/*
 * Payload callback for the initiating side. It parses each envelope, and when the type is 9 (the
 * responder's negotiation parameter) it decodes the body and resumes the coroutine waiting for it.
 */
package pair.wifidirect

import app.device5.MessageEnvelope as TypedMessage
import coroutine.ext.resumeSafely
import kotlinx.coroutines.CancellableContinuation
import p2p.negotiation.P2pNegoParameter
import p2p.negotiation.P2pNegoParameterParser

internal class SeekerParamReceiver(
    private val continuation: CancellableContinuation<P2pNegoParameter>
) : (ByteArray) -> Unit {
    override fun invoke(bs: ByteArray) {
        TypedMessage.parseFrom(bs).also { message ->
            when (message.msgType) {
                // Other types are dropped without resuming.
                9 -> {
                    continuation.resumeSafely(P2pNegoParameterParser.parse(message.data.toByteArray()))
                }
            }
        }
    }
}
