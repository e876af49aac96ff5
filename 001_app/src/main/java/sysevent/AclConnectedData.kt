/*
 * Value holder whose equality and hash depend on both the device and the transport type.
 */
package sysevent

import bluetooth3.BluetoothDevice2

class AclConnectedData(
    val transportType: Int,
    val device: BluetoothDevice2,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AclConnectedData) return false
        if (device != other.device) return false
        return transportType == other.transportType
    }

    /**
     * Device hash 10 with transport type 2 gives 10*31+2 = 312.
     */
    override fun hashCode(): Int = device.hashCode() * 31 + transportType.hashCode()

    override fun toString(): String = "AclConnectedData(device=$device, transportType=$transportType)"
}
