/*
 * Adapts a PantaConnection to the ShareConnection interface. Readiness checks, sends, receiver
 * registration and callback registration all pass through to the wrapped connection, and each one
 * is logged.
 */
package nfc.pair

import com.oplus.pantaconnect.sdk.connection.Payload
import encoding.ByteCodec
import encoding.Encoding
import app.logging.TaggedLogger
import nfc.share.PayloadCollector
import nfc.share.ShareConnection
import peldato.connection.AgentListener
import peldato.connection.PantaConnection
import java.util.concurrent.CompletableFuture

class DefaultConnectionHandler(
    private val enabled: Boolean,
    internal val connection: PantaConnection
) : ShareConnection {
    private val logger = TaggedLogger("SHARE-CONN", "DefaultConnectionHandler")

    override fun awaitReady(): CompletableFuture<Boolean> {
        // Any exceptional completion of the check becomes false, so callers always get a Boolean
        // instead of a failed future.
        return connection.checkConnected().thenApplyAsync {
            logger.debug("disconnect result: $it, connection: $connection")
            it
        }.exceptionally {
            logger.debug("disconnect result: $it, connection: $connection")
            false
        }
    }

    override fun sendData(bytes: ByteArray): CompletableFuture<Int> {
        // take and takeLast return the whole array when it has fewer than 8 bytes, so short
        // payloads log overlapping ends. Only these ends are logged, in hex.
        val head = bytes.take(8).toByteArray()
        val tail = bytes.takeLast(8).toByteArray()
        logger.warn(
            "send bytes payload size: ${bytes.size}," +
                    "\nFirst 8 bytes = ${ByteCodec.encode(head, 0, head.size, Encoding.HexEncoding)}," +
                    "\nLast 8 bytes = ${ByteCodec.encode(tail, 0, tail.size, Encoding.HexEncoding)}"
        )
        // Data goes out wrapped in a BYTES-type Payload, while sendAck passes the raw array to
        // sendBytes.
        val payload = Payload(Payload.Type.BYTES).fromBytes(bytes)
        return connection.send(payload)
    }

    override fun sendAck(bytes: ByteArray): CompletableFuture<Int> {
        val head = bytes.take(8).toByteArray()
        val tail = bytes.takeLast(8).toByteArray()
        logger.warn(
            "send stream payload size: ${bytes.size}," +
                    "\nFirst 8 bytes = ${ByteCodec.encode(head, 0, head.size, Encoding.HexEncoding)}," +
                    "\nLast 8 bytes = ${ByteCodec.encode(tail, 0, tail.size, Encoding.HexEncoding)}"
        )

        return connection.sendBytes(bytes)
    }

    override fun setListener(collector: PayloadCollector) {
        logger.warn("registerPayloadReceiver: $collector")
        connection.setReceiver(collector)
    }

    /**
     * Returns the flag fixed at construction, not a live check. awaitReady is the call that
     * queries the connection.
     */
    override fun isConnected() = enabled

    override fun addCallback(callback: AgentListener) {
        logger.warn("unregisterConnectionListener: $callback")
        connection.addCallback(callback)
    }

    override fun removeCallback(callback: AgentListener) {
        logger.warn("registerConnectionListener: $callback")
        connection.setCallback(callback)
    }
}
