/*
 * Wraps a BeaconLinkServicePacket in the plain characteristic framing (uuid 0x01, length, type,
 * data) that BeaconPacketParser reads. pack emits it as is; secureUnpack emits it with the data
 * encrypted and the IV returned separately. Both stages of secureUnpack pass failures through
 * unchanged.
 */
package app.beacon2

import app.hex.bytesToHex
import app.hex.concat
import app.log5.DiscLog
import app.contract.ErrorCode2 as ErrorCode
import app.contract.ServiceException

class SystemServicePacket(private val service: BeaconLinkServicePacket) :SecurePacket{

    override fun pack(): ByteArray {
        val characteristicData = concat(
            byteArrayOf(service.type),
            service.data
        )
        DiscLog.logError("characteristicData=${characteristicData.bytesToHex()}")
        // The length byte counts the type plus the data, e.g. 3 data bytes give [0x01, 0x04, type,
        // d0, d1, d2]; toByte keeps only the low 8 bits of the size.
        return byteArrayOf(
            0x1,
            characteristicData.size.toByte(),
        ) + characteristicData
    }

    override fun secureUnpack(crypto: Crypto): Result<List<ByteArray>> {
        val salt = byteArrayOf()
        // Only service.data is encrypted; the type byte stays in the clear, as the parser expects,
        // since it decrypts only the bytes after the type.
        val cipher = crypto.encrypt(service.data, salt).let {
            val exception = it.exceptionOrNull()
            // An encrypt failure is reported and then returned unchanged.
            if (exception != null) {
                DiscLog.reportError("SystemServicePacket encrypt Failed. message=${exception.message}")
                return@let Result.failure<List<ByteArray>>(exception)
            }

            val iv_encryptedServiceData: List<ByteArray> = it.getOrThrow()
            if (iv_encryptedServiceData.size != 2)
                return@let Result.failure<List<ByteArray>>(
                    ServiceException(
                        ErrorCode.INTERNAL_ERROR,
                        "Unexpected sizeOfIvEncryptedServiceData=${iv_encryptedServiceData.size}"
                    )
                )

            // Index 0 is used as the IV and index 1 as the ciphertext, the order in which
            // BeaconCrypto.encrypt builds its list.
            val iv = iv_encryptedServiceData[0]
            val encryptedServiceData = iv_encryptedServiceData[1]

            DiscLog.logError("SystemServicePacket secureUnpack, encryptedServiceData=${encryptedServiceData.bytesToHex()}, iv=${iv.bytesToHex()}")

            Result.success(
                listOf(
                    iv,
                    concat(
                        byteArrayOf(service.type),
                        encryptedServiceData
                    )
                )
            )
        }

        // The second stage puts the uuid 0x01 and a length prefix before type plus ciphertext. The
        // length is that combined size, matching the bytes the parser reassembles and verifies
        // after the secure block.
        return cipher.exceptionOrNull()?.let {
            Result.failure<List<ByteArray>>(it)
        } ?: run {
            val ivEncryptedServicePacketData = cipher.getOrThrow()
            if (ivEncryptedServicePacketData.size != 2)
                return@run Result.failure<List<ByteArray>>(
                    ServiceException(
                        ErrorCode.INTERNAL_ERROR,
                        "Unexpected sizeOfIvEncryptedServicePacketData=${ivEncryptedServicePacketData.size}"
                    )
                )

            val iv = ivEncryptedServicePacketData[0]
            val encryptedServicePacketData = ivEncryptedServicePacketData[1]

            DiscLog.logError("SecureServiceCharacteristicPacket secureUnpack, encryptedServicePacketData=${encryptedServicePacketData.bytesToHex()}, iv=${iv.bytesToHex()}")

            // The result is [iv, framed characteristic], with the IV kept apart from the framed
            // bytes.
            Result.success(
                listOf(
                    iv,
                    concat(
                        byteArrayOf(
                            0x1,
                            encryptedServicePacketData.size.toByte(),
                        ),
                        encryptedServicePacketData
                    )
                )
            )
        }
    }
}
