/*
 * Frames a nonce and ciphertext under a caller-chosen type; the body repeats the type byte, then
 * nonce and ciphertext with nothing between them.
 */
package pairing.packets

import app.hex.concat
import connection.connector.Payload2
import pair2.PairingClientProvider

class KeyedPacket(val messageType: Byte, val nonce: ByteArray, val encrypted: ByteArray)
    : PairingClientProvider {

    override fun toPayload(): Payload2 = Payload2(messageType, concat(byteArrayOf(messageType), nonce, encrypted))
}
