/*
 * Characteristic abstraction that gives its UUID and accepts descriptors, reporting success.
 */
package app.ble3

import java.util.UUID

interface GattCharacteristic {
    fun addDescriptor(descriptor: GattDescriptor): Boolean
    fun getUuid(): UUID
}
