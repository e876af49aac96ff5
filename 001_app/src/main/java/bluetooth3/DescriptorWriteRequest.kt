/*
 * Holds one GATT descriptor write request as mutable fields that are set after construction. It
 * compares all seven fields, and the byte value is compared by content. Only hashCode needs device
 * and descriptor to be set; toString prints nulls as they are.
 */
package bluetooth3

import app.ble3.GattDescriptor

class DescriptorWriteRequest {
    var device: BluetoothDevice2? = null
    var requestId = 0
    var descriptor: GattDescriptor? = null
    var preparedWrite = false
    var responseNeeded = false
    var offset = 0
    var value: ByteArray? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as DescriptorWriteRequest

        if (device != other.device) return false
        if (requestId != other.requestId) return false
        if (descriptor != other.descriptor) return false
        if (preparedWrite != other.preparedWrite) return false
        if (responseNeeded != other.responseNeeded) return false
        if (offset != other.offset) return false
        // Two null values count as equal here, and a null value differs from any array, even an
        // empty one.
        if (!value.contentEquals(other.value)) return false

        return true
    }

    override fun hashCode(): Int {
        // Throws NullPointerException while device or descriptor is still null, so the request
        // must be filled in before it goes into a hash set or map.
        var result = device!!.hashCode()
        result = 31 * result + requestId
        result = 31 * result + descriptor!!.hashCode()
        result = 31 * result + preparedWrite.hashCode()
        result = 31 * result + responseNeeded.hashCode()
        result = 31 * result + offset
        result = 31 * result + value.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "DescriptorWriteRequest(device=$device, requestId=$requestId, descriptor=$descriptor, preparedWrite=$preparedWrite, responseNeeded=$responseNeeded, offset=$offset, value=${value.contentToString()})"
    }


}
