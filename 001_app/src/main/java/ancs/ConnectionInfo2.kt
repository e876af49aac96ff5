/*
 * Holds the addresses, protocol identity, GATT client, connection id and reason for one ANCS
 * connection, stamped with its creation time. The string form lists only some of these fields. It
 * shows the device's display id and the GATT handle rather than the objects themselves.
 */
package ancs

import app.ble3.GattClient
import app.contract.DeviceType2
import app.contract.ProtocolDeviceId
import java.time.LocalDateTime

class ConnectionInfo2(
    val publicBluetoothAddress: String,
    val connectingAddress: String,
    val protocolDeviceId: ProtocolDeviceId,
    val protocolType: DeviceType2,
    val connectionName: String,
    val ancsGatt: GattClient,
    val connectionId: String,
    val ancsAddress: String,
    val connectionReason: String
) {
    /**
     * Set once at construction, so it marks when this connection record was created.
     */
    val dateTime: LocalDateTime = LocalDateTime.now()

    override fun toString(): String = buildString {
        append("(")
        append("connectionId=")
        append(connectionId)
        append(", connectingAddress=")
        append(connectingAddress)
        append(", protocolDeviceId=")
        append(protocolDeviceId.displayId)
        append(", ancsGatt=")
        append(ancsGatt.getHandle())
        append(", publicBluetoothAddress=")
        append(publicBluetoothAddress)
        append(", dateTime=")
        append(dateTime)
        append(")")
    }
}
