/*
 * Descriptor abstraction that gives its UUID and its owning characteristic.
 */
package app.ble3

import java.util.UUID

interface GattDescriptor {
    fun getCharacteristic(): BluetoothGattCharacteristicWrapper
    fun getUuid(): UUID
}
