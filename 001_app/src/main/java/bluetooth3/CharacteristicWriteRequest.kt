/*
 * Holds one GATT characteristic write request as mutable fields that are filled in after
 * construction. Equality covers all seven fields. hashCode and toString need device and
 * characteristic to be set, because both apply !! to them.
 */
package bluetooth3

import app.ble3.GattCharacteristic
import app.hex.bytesToHex

class CharacteristicWriteRequest {
    var device: BluetoothDevice2? = null
    var requestId = 0
    var characteristic: GattCharacteristic? = null
    var preparedWrite = false
    var responseNeeded = false
    var offset = 0
    var value: ByteArray? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as CharacteristicWriteRequest

        if (device != other.device) return false
        if (requestId != other.requestId) return false
        if (characteristic != other.characteristic) return false
        if (preparedWrite != other.preparedWrite) return false
        if (responseNeeded != other.responseNeeded) return false
        if (offset != other.offset) return false
        // contentEquals treats two null values as equal, a null and a non-null value as different,
        // and otherwise compares the arrays byte by byte.
        if (!value.contentEquals(other.value)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = device!!.hashCode()
        result = 31 * result + requestId
        result = 31 * result + characteristic!!.hashCode()
        result = 31 * result + preparedWrite.hashCode()
        result = 31 * result + responseNeeded.hashCode()
        result = 31 * result + offset
        // contentHashCode gives 0 for a null value, so an unset value still hashes.
        result = 31 * result + value.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "CharacteristicWriteRequest(device=$device," +
                "uuid:${characteristic!!.getUuid()}, responseNeed:$responseNeeded," +
                "value=${value.bytesToHex()})"
    }
}
