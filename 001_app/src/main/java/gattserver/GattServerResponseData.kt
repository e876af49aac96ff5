/*
 * Holds what is needed to answer one GATT read request. Its equals and hashCode compare the value
 * array by content, where the data-class defaults would compare it by reference.
 */
package gattserver

import bluetooth3.BluetoothDevice2 as BluetoothDevice

data class GattServerResponseData(
    val device: BluetoothDevice,
    val requestId: Int,
    val offset: Int,
    val value: ByteArray
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class match is required before any fields are compared.
        if (javaClass != other?.javaClass) return false

        other as GattServerResponseData

        if (device != other.device) return false
        if (requestId != other.requestId) return false
        if (offset != other.offset) return false
        if (!value.contentEquals(other.value)) return false
        return true
    }

    /**
     * Uses the same fields as equals, so equal objects hash alike, and the array uses its content
     * hash.
     */
    override fun hashCode(): Int {
        var result = device.hashCode()
        result = 31 * result + requestId
        result = 31 * result + offset
        result = 31 * result + value.contentHashCode()
        return result
    }
}
