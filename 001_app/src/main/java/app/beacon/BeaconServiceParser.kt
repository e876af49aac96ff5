package app.beacon

import app.blr.BeaconParseException
import app.bytes.ByteCursor
import app.hex.bytesToHex
import app.info.BeaconLinkServicePacket
import app.info.SecureCharacteristicPacket
import app.request.CryptoProvider

/**
 * Reads the service characteristic of a beacon link packet from the cursor, which stands after the
 * header and the first characteristic's uuid (the discovery side of the EIR beacon, as
 * app.beacon2.BeaconPacketParser reads it). A malformed or unverified packet throws
 * BeaconParseException; a read packet is given as a successful Result.
 */
object BeaconServiceParser {
    /** A plain service characteristic: length, type, then length - 1 bytes of data. */
    fun parseService(log: StringBuilder, cursor: ByteCursor): Result<BeaconLinkServicePacket> {
        val length = cursor.readByte()
        if (length < 1) {
            throw BeaconParseException("Invalid serviceCharacteristicLength=$length")
        }
        val type = cursor.readByte()
        val data = ByteArray(length - 1) { cursor.readByte() }
        log.append("retrieved service characteristic")
        return Result.success(BeaconLinkServicePacket(type, data))
    }

    /**
     * The secure characteristic (counter, iv, signature), then a service characteristic (uuid 1)
     * whose bytes the signature covers and whose data is encrypted with the iv.
     */
    fun parseSecureService(log: StringBuilder, cursor: ByteCursor, crypto: CryptoProvider): Result<BeaconLinkServicePacket> {
        log.append("retrieved secure characteristic")
        if (!crypto.isAvailable()) {
            throw BeaconParseException("Crypto is unavailable")
        }
        val secure = SecureCharacteristicPacket.parse(ByteArray(SecureCharacteristicPacket.SIZE) { cursor.readByte() })
        val uuid = cursor.readByte()
        if (uuid.toInt() != 1) {
            throw BeaconParseException("Unknown serviceCharacteristicUuid=$uuid")
        }
        log.append("retrieved service characteristic")
        val length = cursor.readByte()
        if (length < 1) {
            throw BeaconParseException("Invalid serviceCharacteristicLength=$length")
        }
        val type = cursor.readByte()
        val encrypted = ByteArray(length - 1) { cursor.readByte() }
        val verified = crypto.verify(byteArrayOf(uuid, length, type) + encrypted, secure.signature, secure.iv).getOrThrow()
        if (!verified) {
            throw BeaconParseException(
                "secure verify failed. encryptedBeaconLinkServiceData=${encrypted.bytesToHex()}, " +
                    "signature=${secure.signature.bytesToHex()}"
            )
        }
        log.append("retrieved verify success")
        val data = crypto.decrypt(encrypted, secure.iv, byteArrayOf()).getOrThrow()
        log.append("retrieved decrypt success")
        return Result.success(BeaconLinkServicePacket(type, data))
    }
}
