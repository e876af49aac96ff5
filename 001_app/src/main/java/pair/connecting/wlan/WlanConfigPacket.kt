/*
 * Wraps bytes as a pairing payload of type 0x32. The nested helpers lazily build that message:
 * either a 16-byte header holding the type and a zero, or a config message of the type byte, the
 * byte 0x01, passphrase, SSID and BSSID.
 */
package pair.connecting.wlan

import connection.connector.Payload2
import pair2.PairingClientProvider
import java.io.ByteArrayOutputStream

class WlanConfigPacket(
    private val payload: ByteArray,
) : PairingClientProvider {

    override fun toPayload() = Payload2(
        type = 0x32,
        data = payload,
    )

    class PairHeader {
        val messageType = 0x32.toByte()
        // Only the first two bytes are set; the remaining 14 stay zero.
        internal val lazyPayload = lazy {
            ByteArray(16).also {
                it[0] = messageType
                it[1] = 0
                return@lazy it
            }
        }
    }

    class ConfigBuilder(passphrase: ByteArray, ssid: ByteArray, bssid: ByteArray) {
        private val header = byteArrayOf(0x32)
        internal val lazyPayload = lazy {
            ByteArrayOutputStream().apply {
                write(header)
                val elements: Array<ByteArray?> = arrayOf(
                    byteArrayOf(0x01),
                    passphrase,
                    ssid,
                    bssid,
                )
                elements.forEach {
                    // Null entries are skipped, and parts are written back to back with no length
                    // prefixes.
                    write(it ?: return@forEach)
                }
            }.toByteArray()
        }
    }

}
