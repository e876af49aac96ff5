/*
 * Converts integer advertise-type codes into NSD and BLE protocol enums, and hex device-id strings
 * into six-byte ProtocolDeviceId values. Unknown codes throw ServiceException with an
 * internal-error code, and ids that do not end up exactly six bytes long throw it with the
 * invalid-device-id code. parseDeviceIdOrNull turns that ServiceException into null.
 */
package app.contract

import app.contract.ErrorCode2 as ErrorCode
import encoding.ParsingUtils

internal object AdvertiseConverter {

    fun toNsdAdvertiseProtocol(nsdAdvertiseType: Int): NsdAdvertiseProtocol {
        // NSD accepts only codes 0 and 2; every other value throws.
        return when (nsdAdvertiseType) {
            0 -> NsdAdvertiseProtocol.ADV_PROTOCOL_TYPE_DISCOVERY_NSD_MODEL_ID
            2 -> NsdAdvertiseProtocol.ADV_PROTOCOL_TYPE_FAST_PAIR_NSD_MODEL_ID
            else -> {
                throw ServiceException(ErrorCode.INTERNAL_ERROR, "Unknown NsdAdvertiseType $nsdAdvertiseType")
            }
        }
    }

    fun toBleAdvertiseProtocol(bleAdvertiseType: Int): AdvProtocolType {
        // Codes with no branch here, for example 1 or 7, throw, so a new advertise type needs its
        // own case.
        return when (bleAdvertiseType) {
            0 -> AdvProtocolType.ADV_PROTOCOL_TYPE_DISCOVERY_MODEL_ID
            2 -> AdvProtocolType.ADV_PROTOCOL_TYPE_FAST_PAIR_MODEL_ID
            6 -> AdvProtocolType.ADV_PROTOCOL_TYPE_FAST_PAIR_ACCOUNT
            8 -> AdvProtocolType.ADV_PROTOCOL_TYPE_FAST_PAIR_DEVICE_ID
            12 -> AdvProtocolType.ADV_PROTOCOL_TYPE_SENSELESS
            13 -> AdvProtocolType.ADV_PROTOCOL_TYPE_FAST_CONNECT_SERVICE
            else -> {
                throw ServiceException(ErrorCode.INTERNAL_ERROR, "Unknown BleAdvertiseType $bleAdvertiseType")
            }
        }
    }

    fun parseDeviceId(deviceId: String): ProtocolDeviceId {
        // With truncate = true no trimming or padding happens, so the hex must decode to exactly
        // six bytes.
        return createDeviceId(ParsingUtils.parseHex(deviceId), truncate = true)
    }

    fun parseDeviceIdOrNull(deviceId: String): ProtocolDeviceId? {
        return try {
            createDeviceId(ParsingUtils.parseHex(deviceId), truncate = true)
        } catch (e: ServiceException) {
            null
        }
    }

    fun createDeviceId(raw: ByteArray, truncate: Boolean): ProtocolDeviceId {
        var bytes = raw
        // Trimming and padding run only when truncate is false; with true, the bytes are
        // size-checked as given.
        if (!truncate) {
            // Cut long ids to six bytes; pad short ones by repeating their bytes
            if (bytes.size > 6) {
                bytes = bytes.copyOfRange(0, 6)
            }
            if (bytes.size < 6) {
                val extended = ByteArray(6)
                for (i in extended.indices) {
                    // The index wraps with i % size: bytes A B C become A B C A B C, and a single
                    // byte repeats six times. An empty array makes the modulo divide by zero.
                    extended[i] = bytes[i % bytes.size]
                }
                bytes = extended
            }
        }
        // With truncate false and non-empty input, the branch above always leaves six bytes, so
        // this check rejects only truncate-true input.
        if (bytes.size != 6) {
            throw ServiceException(ErrorCode.DEVICE_ID_INVALID)
        }
        return ProtocolDeviceId(bytes)
    }
}
