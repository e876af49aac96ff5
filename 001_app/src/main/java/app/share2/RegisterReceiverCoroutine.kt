/*
 * Collects a connection's incoming payload flow and hands each payload's bytes to every registered
 * receiver. run suspends while the flow emits, and PayloadCollector handles each emitted Payload
 * in turn. Byte payloads go to the receivers directly, while stream payloads are first read fully
 * into memory. Both are logged with their size and hex-encoded leading and trailing bytes. Other
 * payload types are ignored.
 */
package app.share2

import app.codec.CommonUtils
import encoding.ByteCodec
import encoding.Encoding.HexEncoding
import app.util.ArrayFormat
import com.oplus.pantaconnect.sdk.connection.Payload
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.flow.FlowCollector

class RegisterReceiverCoroutine(
    private val connection: ShareConnection
) {
    /**
     * Suspends until the flow completes or the collector throws, so a failure in the bytes branch
     * escapes here and stops collection.
     */
    suspend fun run() {
        connection.payloadFlow.collect(PayloadCollector(connection))
    }

    class PayloadCollector(private val connection: ShareConnection) : FlowCollector<Payload> {
        override suspend fun emit(value: Payload) {
            this.handlePayload(value)
        }
        private suspend fun handlePayload(payload: Payload) {
            connection.logger.warn("payload type " + payload.type)
            val receivers = connection.payloadReceivers
            val type = payload.type
            when (type) {
                // This branch has no try block, so an exception from ArrayFormat, the encoder or a
                // receiver propagates out of emit and ends the collect in run.
                Payload.Type.BYTES ->
                    {
                        val payloadBytes = payload.asBytes()
                        val payloadSize = payloadBytes.size
                        val first8 = ArrayFormat.first(8, payloadBytes)
                        val payloadHeader8 = ByteCodec.encode(
                            first8.toByteArray(),
                            0, first8.size, HexEncoding
                        )
                        val last8 = ArrayFormat.last(8, payloadBytes)
                        val payloadFooter8 = ByteCodec.encode(
                            last8.toByteArray(),
                            0, last8.size, HexEncoding
                        )
                        connection.logger.warn(
                            "receive bytes payload size: $payloadSize,\n" +
                            "First 8 bytes = $payloadHeader8,\n" +
                            "Last 8 bytes = $payloadFooter8"
                        )
                        // Receivers run one after another on the collecting coroutine and all get
                        // the same array, so a receiver that changes it affects the receivers
                        // after it.
                        val iterator = receivers.iterator()
                        while (iterator.hasNext()) {
                            val cb = iterator.next()
                            cb(payloadBytes)
                        }
                    }
                Payload.Type.STREAM -> {
                    // Unlike the bytes branch, this try also covers the receiver calls, so any
                    // Exception is logged and swallowed and collection goes on with the next
                    // payload.
                    try {
                        // use closes the stream whether reading finishes or throws, and the
                        // block's last value, the collected bytes, becomes data.
                        val data = payload.asStream().use { input ->
                            var n: Int
                            // Read the whole stream into memory in 64 KiB chunks
                            val buffer = ByteArray(65536)
                            val out = ByteArrayOutputStream()
                            // read returns at most 65536 bytes per call and -1 at end of stream,
                            // so a 150000-byte stream takes at least three reads, and only the n
                            // bytes actually read are written.
                            while (input.read(buffer).also { n = it } != -1) {
                                connection.logger.warn("writing stream")
                                out.write(buffer, 0, n)
                            }
                            val streamBytes = out.toByteArray()
                            val payloadSize = streamBytes.size
                            val first8 = ArrayFormat.first(8, streamBytes)
                            val payloadHeader8 = ByteCodec.encode(
                                first8.toByteArray(),
                                0, first8.size, HexEncoding
                            )
                            val last8 = ArrayFormat.last(8, streamBytes)
                            val payloadFooter8 = ByteCodec.encode(
                                last8.toByteArray(),
                                0, last8.size, HexEncoding
                            )
                            connection.logger.warn(
                                "receive stream payload size: $payloadSize,\n" +
                                "First 8 bytes = $payloadHeader8,\n" +
                                "Last 8 bytes = $payloadFooter8"
                            )
                            streamBytes
                        }

                        val iterator = receivers.iterator()
                        while (iterator.hasNext()) {
                            val cb = iterator.next()
                            cb(data)
                        }
                    } catch (e: Exception) {
                        connection.logger.warnWithThrowable(
                            "receive stream payload error: " +
                                    CommonUtils.stackTraceToString(e),
                            null
                        )
                    } finally {
                        connection.logger.warn(" payload type stream finally")
                    }
                }
                else -> {
                }
            }
            return
        }
    }
}
