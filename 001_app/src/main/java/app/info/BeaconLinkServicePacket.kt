/*
 * Holds one service id byte and its payload, and gives either the plain bytes or an encrypted
 * form. secureUnpack passes the payload and an empty second array to the crypto provider. It
 * expects exactly two arrays back, the IV and then the ciphertext, and returns them as [iv,
 * serviceId followed by ciphertext]. Any other count, or a provider failure, becomes a failed
 * Result. ServiceCharacteristicPacket consumes that pair.
 */
package app.info

import app.blr.BeaconParseException
import app.codec.CommonUtils
import app.hex.bytesToHex
import app.log3.BeaconLog
import app.request.CryptoProvider

class BeaconLinkServicePacket(
    val serviceId: Byte,
    private val data: ByteArray,
) : PacketCrypto {
    override fun toBytes(): ByteArray {
        // The service id comes first, then the unencrypted payload.
        return CommonUtils.concatBytes(byteArrayOf(serviceId), data)
    }

    override fun secureUnpack(crypto: CryptoProvider): kotlin.Result<List<ByteArray>> {
        val result = crypto.encrypt(
            data,
            ByteArray(0)
        )
        return result.fold(
            onSuccess =  { sizeOfIvEncryptedServiceData ->
                if (sizeOfIvEncryptedServiceData.size != 2) {
                    return@fold kotlin.Result.failure(
                        BeaconParseException(
                            "Unexpected sizeOfIvEncryptedServiceData=${sizeOfIvEncryptedServiceData.size}"
                        )
                    )
                }

                val iv = sizeOfIvEncryptedServiceData[0]
                val encryptedServiceData = sizeOfIvEncryptedServiceData[1]
                BeaconLog.d(
                    "BluetoothAdvertiser",
                    "-- BEA-ADV -- BeaconLinkServicePacket secureUnpack, encryptedServiceData=${bytesToHex(encryptedServiceData)}, iv=${bytesToHex(iv)}"
                )

                val packetData = CommonUtils.concatBytes(
                    byteArrayOf(serviceId),
                    encryptedServiceData
                )

                kotlin.Result.success(listOf(iv, packetData))
            },
            onFailure = {
                BeaconLog.e(
                    "BluetoothAdvertiser",
                    "-- BEA-ADV -- BeaconLinkServicePacket encrypt Failed. message=${it.message}"
                )
                kotlin.Result.failure(it)
            }
        )
    }

    fun describe(): String {
        return "BeaconLinkServicePacket{id=$serviceId, data=${bytesToHex(data)}}"
    }

    /**
     * Delegates to describe, so string templates and logs show the id and the payload as hex.
     */
    override fun toString(): String {
        return describe()
    }
}
