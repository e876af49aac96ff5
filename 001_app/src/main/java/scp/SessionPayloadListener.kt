/*
 * Forwards each received payload into its channel's shared flow, emitting on the channel's scope
 * so the callback never suspends.
 */
package scp

import accessory.PayloadReceiver
import kotlinx.coroutines.launch

/**
 * session层监听payload
 */
internal class SessionPayloadListener(
    private val connection: RawConnectionImpl,
) :
    PayloadReceiver {
    override fun onPayloadReceive(payload: ByteArray) {
        connection.scope.launch {
            connection.payloadChannel.emit(payload)
        }
    }
}
