/*
 * Packs the secure block in the layout that retrieveSecureBeaconLinkService reads after uuid 2: a
 * 4/16/32-byte counter, IV and signature.
 */
package app.beacon2

import app.codec.CommonUtils
import app.hex.concat
import app.contract.ErrorCode2 as ErrorCode
import app.contract.ServiceException

/**
 * | 0x02 (1 byte) |
 * | counter (4 bytes) |
 * | IV (16 bytes) |
 * | signature (32 bytes) |
 */
class ManufacturePacket(val counter: Int) : SecurePacket {
    /**
     * Zero-filled and mutable; pack copies them as they are, so the output is 53 bytes only while
     * they stay 16 and 32 bytes long.
     */
    var iv: ByteArray = ByteArray(16)
    var signature: ByteArray = ByteArray(32)

    override fun pack(): ByteArray {
        return concat(
            byteArrayOf(2),
            CommonUtils.toBigEndianBytes(counter),
            iv,
            signature
        )
    }

    /**
     * Always fails; this packet only packs.
     */
    override fun secureUnpack(crypto: Crypto): Result<List<ByteArray>> {
        return Result.failure(
            ServiceException(ErrorCode.INTERNAL_ERROR, "Unsupported secureUnpack")
        )
    }

}
