/*
 * Holds an encrypted group-owner message as header, MAC and body slices, and joins them back into
 * a Payload2 tagged with the group-owner message type. The nested GoPacketPayload builds the
 * plaintext that gets encrypted.
 */
package app.wifidirect

import app.hex.concat
import app.hex.toTwoBytes
import connection.connector.Payload2
import pair2.PairingClientProvider

class GoPacket(
    val headerBytes: ByteArray,
    val macBytes: ByteArray,
    val bodyBytes: ByteArray
) : PairingClientProvider {

    override fun toPayload(): Payload2 {
        return Payload2(
            type = GoPacketPayload.MESSAGE_TYPE,
            data = concat(headerBytes, macBytes, bodyBytes),
        )
    }

    class GoPacketPayload(
        networkName: ByteArray,
        passphrase: ByteArray,
        frequency: Int
    ) {

        companion object {
            const val MESSAGE_TYPE = 0x0B.toByte()
        }

        val type = MESSAGE_TYPE

        /**
         * The layout is the type byte, a one-byte length and the network name, a one-byte length
         * and the passphrase, then the frequency via toTwoBytes.
         */
        val payload by lazy {
            concat(
                ByteArray(1) { type },
                byteArrayOf(networkName.size.toByte()),
                networkName,
                byteArrayOf(passphrase.size.toByte()),
                passphrase,
                frequency.toTwoBytes()
            )
        }
    }
}
