/*
 * Service abstraction: UUID, characteristic lookup by UUID, and adding characteristics.
 */
package app.ble3

import java.util.UUID

interface GattService {
    fun getUuid(): UUID
    fun getCharacteristic(uuid: UUID): BluetoothGattCharacteristicWrapper?
    fun addCharacteristic(characteristic: GattCharacteristic): Boolean
}
