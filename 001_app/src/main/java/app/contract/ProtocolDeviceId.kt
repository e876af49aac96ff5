/*
 * Holds a six-byte protocol device id and compares ids by their array contents. Ids are built
 * through the companion factory, which rejects any other length. The hex text and a display form
 * with its leading half masked are derived lazily.
 */
package app.contract

import app.contract.ErrorCode2 as ErrorCode
import app.hex.hexToBytes as asByteArray
import encoding.maskLeadingHalf
import app.hex.bytesToHex as toByteHex
import java.security.SecureRandom

class ProtocolDeviceId(
    val deviceId: ByteArray // byte[6]
) {
    companion object ProtocolDeviceIdFactory {
        val rand = SecureRandom()

        fun parse(hdigest: String): Result<ProtocolDeviceId> = runCatching {
            hdigest.asByteArray()
        }.mapCatching { byteArray -> create(byteArray, null) }

        /**
         * A wrong length throws the given error if there is one, or else a ServiceException with
         * INTERNAL_ERROR that names the length. parse passes null, so it always gets the
         * ServiceException, wrapped in a failed Result, as it also does for malformed hex.
         */
        fun create(deviceId: ByteArray, error: Throwable? = null) = if (deviceId.size == 6) ProtocolDeviceId(deviceId) else {
            throw error ?: ServiceException(ErrorCode.INTERNAL_ERROR, "Invalid protocol device id. len=${deviceId.size}")
        }
    }

    val displayId: String by lazy { deviceIdHex.maskLeadingHalf() }

    val deviceIdHex: String by lazy { deviceId.toByteHex() }

    /** The id as text, the hex form that its callers key maps and requests by. */
    fun asString(): String = deviceIdHex

    val deviceIdCopy: ByteArray = deviceId

    override fun equals(other: Any?): Boolean {
        if (other !is ProtocolDeviceId) return false
        if (this === other) return true
        return deviceId.contentEquals(other.deviceId)
    }

    override fun hashCode(): Int {
        return deviceId.contentHashCode()
    }
}
