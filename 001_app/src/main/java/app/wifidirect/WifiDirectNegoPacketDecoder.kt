/*
 * Decrypts the fixed-size negotiation messages from the provider with AES-CBC without padding,
 * keyed by the session bytes with extraBytes as the IV. decryptAckType pulls a status byte out of
 * an ack and backs the group-client transport's status reads. decryptNegoParams unpacks the
 * provider's MAC, session id, frequency, WPS method, group-owner intent and trailing bytes. Both
 * require exactly 16 decrypted bytes and the matching type byte, and log any failure and turn it
 * into UnpackWifiDirectNegotiationError.
 */
package app.wifidirect

import app.hex.ByteArrayParser
import app.hex.readUInt16
import app.logging2.logConnectionError
import app.pair.error.PairNetworkError
import app.pair.error.PairSetupError
import app.pair.error.UnpackWifiDirectNegotiationError
import connection.connector.Payload2
import p2p.negotiation.P2pPcNegoParameter
import pair2.SharedBytes
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object WifiDirectNegoPacketDecoder {

    private const val TAG = "WifiDirectNegoForPcPacket"
    private const val MESSAGE_TYPE = 0x18.toByte()
    private const val PROVIDER_PARAMETER_MESSAGE_TYPE = 0x15.toByte()
    /**
     * NoPadding keeps the decrypted size equal to the input size, so only a single 16-byte block
     * passes this check; input that is not a multiple of 16 already fails inside doFinal.
     */
    private const val DATA_PACKET_LENGTH = 16

    fun decryptAckType(
        payload: Payload2,
        sessionProvider: SharedBytes
    ): Byte {

        return try {
            val cipher = Cipher.getInstance("AES/CBC/NoPadding")
            cipher.init(
                Cipher.DECRYPT_MODE,
                SecretKeySpec(sessionProvider.bytes, "AES"),
                IvParameterSpec(sessionProvider.extraBytes)
            )
            val decryptedBytes = cipher.doFinal(payload.data)

            if (decryptedBytes.size != DATA_PACKET_LENGTH) {
                throw PairSetupError(
                    1, 0,
                    "Data size is unexpected"
                )
            }

            val parser = ByteArrayParser(decryptedBytes)
            val messageType = parser.readByte()

            if (messageType != MESSAGE_TYPE) {
                throw PairNetworkError(
                    1, 0,
                    "Message type is wrong, 0x${String.format("%02X", messageType)}"
                )
            }
            // Returns the byte right after the type; the remaining 14 bytes are not read.
            parser.readByte()
        } catch (ex: Exception) {
            logConnectionError(TAG, ex.message.toString())
            throw UnpackWifiDirectNegotiationError(
                "Unpack provider wifi direct for pc connected failed.$ex",
                1
            )
        }
    }

    fun decryptNegoParams(
        payload: Payload2,
        sessionProvider: SharedBytes
    ): ConnectionParams {

        return try {

            val cipher = Cipher.getInstance("AES/CBC/NoPadding")
            cipher.init(
                Cipher.DECRYPT_MODE,
                SecretKeySpec(sessionProvider.bytes, "AES"),
                IvParameterSpec(sessionProvider.extraBytes)
            )
            val decryptedBytes = cipher.doFinal(payload.data)

            if (decryptedBytes.size != DATA_PACKET_LENGTH) {
                throw PairSetupError(
                    1, 0,
                    "Data size is unexpected"
                )
            }

            val parser = ByteArrayParser(decryptedBytes)
            val messageType = parser.readByte()

            if (messageType != PROVIDER_PARAMETER_MESSAGE_TYPE) {
                throw PairNetworkError(
                    1, 0,
                    "Message type is wrong, 0x${String.format("%02X", messageType)}"
                )
            }

            // After the type byte come a 6-byte MAC, a 2-byte session id, a 2-byte frequency and
            // one packed byte, which leaves 16-1-6-2-2-1 = 4 bytes for the salt.
            val providerWifiMac = parser.readBytes(6)
            val sessionId = parser.readBytes(2).readUInt16(0, true)
            val frequency = parser.readBytes(2).readUInt16(0, true)
            // high nibble: WPS setup method, low nibble: group owner intent
            val wpsMethodAndIntent = parser.readByte().toUByte().toInt()
            // For example, 0x1A gives wpsSetup 1 and groupOwnerIntent 10; the toUByte step above
            // keeps bytes over 0x7F positive before masking.
            val wpsSetup = ((wpsMethodAndIntent and 0xF0) shr 4).toUByte()
            val groupOwnerIntent = (wpsMethodAndIntent and 0x0F).toUByte()

            // Only setup methods 0 and 1 are accepted; the thrown error is caught below and
            // rewrapped like every other failure.
            if (wpsSetup != 0.toUByte() && wpsSetup != 1.toUByte()) {
                throw PairNetworkError(
                    1,
                    0,
                    "wpsSetup is not display or pbc"
                )
            }
            val randomBufferR = parser.readRemaining()
            val providerParameter = P2pPcNegoParameter(
                peerMac = providerWifiMac,
                frequency = frequency.toUInt(),
                wpsSetup = wpsSetup.toByte(),
                pcGoIntent = groupOwnerIntent.toByte(),
                salt = randomBufferR
            )
            // sessionId is returned beside the parameters rather than inside them.
            ConnectionParams(providerParameter, sessionId.toInt())
        } catch (ex: Exception) {
            logConnectionError(TAG, ex.message.toString())
            throw UnpackWifiDirectNegotiationError(
                "Unpack provider wifi direct for pc negotiation of mac parameter failed.$ex",
                1
            )
        }
    }
}
