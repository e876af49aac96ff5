/*
 * Wraps bytes as a pairing payload of type 0x31; its Builder lazily concatenates the type byte,
 * session id, key, flag byte and trailing bytes in that order.
 */
package pair.connecting.wlan

import connection.connector.Payload2
import pair2.PairingClientProvider
import java.io.ByteArrayOutputStream

class WlanConnectPacket(
    private val payload: ByteArray,
) : PairingClientProvider {
    override fun toPayload(): Payload2 {
        return Payload2(
            type = 0x31,
            data = payload,
        )
    }

    class Builder(flag: Byte, sessionId: ByteArray, key: ByteArray, byteArray: ByteArray) {
        private val header = byteArrayOf(0x31)

        internal val lazyPayload = lazy {
            ByteArrayOutputStream().apply {
                write(header)
                val elements: Array<ByteArray?> = arrayOf(
                    sessionId,
                    key,
                    byteArrayOf(flag),
                    byteArray,
                )
                elements.forEach {
                    // Parts are joined with no separators or lengths, so splitting them again
                    // relies on their fixed sizes.
                    write(it ?: return@forEach)
                }
            }.toByteArray()
        }
    }
}
