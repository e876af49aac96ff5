/*
 * Buffers payloads from a Connector2 in a channel with room for ten; receiver adds each payload
 * with trySend, which does not suspend. close restarts listening on the connector and cancels the
 * channel.
 */
package app.caltavo

import app.codec.CommonUtils as CodecCommonUtils
import app.logging2.TaggedLogger
import connection.connector.Connector2
import connection.connector.Payload2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class SvcPairMessageScheduler(private val connector: Connector2) {
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val logger = TaggedLogger(
        "[svc_fp]",
        "PairMessageScheduler"
    )
    private val channel = Channel<Payload2>(10)
    /**
     * When the buffer is full, trySend fails and the payload is not buffered.
     */
    val receiver: suspend (Payload2) -> Unit = { message ->
        channel.trySend(message)
    }

    fun close() {
        logger.i("close the scheduler.")
        connector.startListening()
        channel.cancel(null)
    }
}
