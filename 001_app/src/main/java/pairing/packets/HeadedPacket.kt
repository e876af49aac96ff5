/*
 * Wraps a header and a message under type 0x21; the body holds the two arrays back to back,
 * without the type byte.
 */
package pairing.packets

import connection.connector.Payload2
import pair2.PairingClientProvider
import app.hex.concat

class HeadedPacket(val header: ByteArray, val message: ByteArray) : PairingClientProvider {

    val messageType = 0x21.toByte()

    override fun toPayload(): Payload2 = Payload2(messageType, concat(header, message))
}
