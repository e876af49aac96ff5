/*
 * Wraps a BeaconLinkServicePacket and frames its encrypted output. unpack runs the service's
 * secureUnpack and checks that exactly two arrays come back. It returns [iv, framed], where framed
 * is the byte 1, the inner packet's length and then the inner packet. Failures from the inner step
 * pass through unchanged.
 */
package app.info

import app.blr.BeaconParseException
import app.codec.CommonUtils
import app.hex.bytesToHex
import app.log3.BeaconLog
import app.request.CryptoProvider

class ServiceCharacteristicPacket(
    service: BeaconLinkServicePacket,
) {
    /**
     * Stored as the sealed PacketCrypto type, so only toBytes and secureUnpack are reachable
     * through this field.
     */
    private val service: PacketCrypto = service

    fun unpack(crypto: CryptoProvider): kotlin.Result<List<ByteArray>> {
        val result = service.secureUnpack(crypto)
        return result.fold(
            onSuccess =  { sizeOfIvEncryptedServiceData ->
                if (sizeOfIvEncryptedServiceData.size != 2) {
                    return@fold kotlin.Result.failure(
                        BeaconParseException(
                            "Unexpected sizeOfIvEncryptedServicePacketData=${sizeOfIvEncryptedServiceData.size}"
                        )
                    )
                }

                val iv = sizeOfIvEncryptedServiceData[0]
                val encryptedServicePacketData = sizeOfIvEncryptedServiceData[1]
                BeaconLog.d(
                    "BluetoothAdvertiser",
                    "-- BEA-ADV -- ServiceCharacteristicPacket secureUnpack, encryptedServicePacketData=${bytesToHex(encryptedServicePacketData)}, iv=${bytesToHex(iv)}"
                )

                // Packet type 1, followed by the payload length and the payload itself.
                val packetData = CommonUtils.concatBytes(
                    byteArrayOf(1, encryptedServicePacketData.size.toByte()),
                    encryptedServicePacketData
                )

                kotlin.Result.success(listOf(iv, packetData))
            },
            onFailure = { kotlin.Result.failure(it) }
        )
    }
}
