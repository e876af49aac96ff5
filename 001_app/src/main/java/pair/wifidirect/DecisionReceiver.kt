/*
 * Payload callback for the responding side: it parses a message envelope and hands a type-10
 * negotiation confirm to the waiting coroutine.
 */
package pair.wifidirect

import app.device5.MessageEnvelope as TypedMessage
import coroutine.ext.resumeSafely
import kotlinx.coroutines.CancellableContinuation
import p2p.negotiation.P2pNegoConfirm
import p2p.negotiation.P2pNegoConfirmCodec

internal class DecisionReceiver(private val continuation: CancellableContinuation<P2pNegoConfirm?>) :
    (ByteArray) -> Unit {
    override fun invoke(bs: ByteArray) {
        TypedMessage.parseFrom(bs).also { message ->
            when (message.msgType) {
                // Any other message type is ignored and the coroutine stays suspended. The confirm
                // parser's result may be null, and the caller reports a null as a failure.
                10 -> {
                    continuation.resumeSafely(P2pNegoConfirmCodec.parse(message.data.toByteArray()))
                }
            }
        }
    }
}
