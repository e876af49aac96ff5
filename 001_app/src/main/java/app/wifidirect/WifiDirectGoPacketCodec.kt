/*
 * Converts group-owner network details to and from the encrypted message exchanged during pairing.
 * Encoding checks the three required fields, serialises them via GoPacketPayload, encrypts with
 * the session key and slices the ciphertext. Decoding decrypts, checks the type byte and reads the
 * length-prefixed fields back in the order they were written. Failures are logged and rethrown as
 * pairing-specific errors.
 */
package app.wifidirect

import app.common.CommonHelper
import app.hex.ByteArrayParser
import app.hex.readUInt16
import app.logging2.logConnectionError
import app.pair.error.PairNetworkError
import app.pair.error.UnpackWifiDirectGoError
import connection.connector.P2pGoData
import connection.connector.Payload2
import pair2.SharedBytes

object WifiDirectGoPacketCodec {

    private const val TAG = "WifiDirectGoPacket"

    fun decodeGoPacket(
        payload: Payload2,
        sessionProvider: SharedBytes
    ): P2pGoData {

        // Decryption, the type check and the field reads share one try, so a wrong key, a wrong
        // type byte or a short buffer all end as UnpackWifiDirectGoError.
        return try {
            val decryptedBytes =
                CommonHelper.aesCbcDecrypt(sessionProvider, payload.data)
            val parser = ByteArrayParser(decryptedBytes)
            val type = parser.readByte()

            if (type != GoPacket.GoPacketPayload.MESSAGE_TYPE) {
                throw PairNetworkError(
                    1,
                    0,
                    "Message type is wrong, 0x${String.format("%02X", type)}"
                )
            }
            val networkNameLength = parser.readByte().toInt()
            val networkName =
                parser.readBytes(networkNameLength).decodeToString()
            val passphraseLength = parser.readByte().toInt()
            val passphrase =
                parser.readBytes(passphraseLength).decodeToString()
            // Frequency is the final two-byte field, mirroring frequency.toTwoBytes() in
            // GoPacketPayload.
            val operatingFreq = parser.readBytes(2).readUInt16(0, true)

            P2pGoData(
                isValid = true,
                networkName = networkName,
                passphrase = passphrase,
                operatingFreq = operatingFreq,
            )
        } catch (ex: Exception) {
            logConnectionError(TAG, ex.message.toString())
            throw UnpackWifiDirectGoError()
        }
    }

    fun encodeGoPacket(item: P2pGoData, sessionProvider: SharedBytes): GoPacket {

        // These null checks sit outside the try, so a missing field raises PairNetworkError with
        // code 3 rather than the generic encode failure below.
        val networkNameBytes = (item.networkName
            ?: throw PairNetworkError(
                1,
                3,
                "networkName is null."
            )
                ).toByteArray()
        val passphraseBytes = (item.passphrase
            ?: throw PairNetworkError(
                1,
                3,
                "passphrase is null."
            )
                ).toByteArray()
        val frequency = item.operatingFreq
            ?: throw PairNetworkError(
                1,
                3,
                "operatingFreq is null."
            )

        return try {
            val payload = GoPacket.GoPacketPayload(
                networkNameBytes,
                passphraseBytes,
                frequency.toInt(),
            )
            val encryptedPayload =
                CommonHelper.aesEncrypt(sessionProvider, payload.payload)

            // The first 8 ciphertext bytes become the header, the next 8 the MAC field and the
            // rest the body; toPayload concatenates them back in that order.
            GoPacket(
                headerBytes = encryptedPayload.copyOfRange(0, 8),
                macBytes = encryptedPayload.copyOfRange(8, 16),
                bodyBytes = encryptedPayload.copyOfRange(16, encryptedPayload.size)
            )
        } catch (ex: Exception) {
            logConnectionError(TAG, ex.message.toString())
            throw PairNetworkError(
                3,
                3,
                null
            )
        }
    }
}
