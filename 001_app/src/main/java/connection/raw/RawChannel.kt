/*
 * Declares a channel keyed by a connection id that writes bytes, takes a nullable forwarding
 * listener and can be closed.
 */
package connection.raw

import app.connection.server.RawPayloadForwardCoroutine

interface RawChannel {
    val connectionId: Long

    fun setListener(listener: RawPayloadForwardCoroutine?)

    fun write(data: ByteArray)

    fun close()
}
