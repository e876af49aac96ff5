/*
 * Adapts a platform BluetoothGattService to GattService, unwrapping characteristics that are added
 * and wrapping those that are looked up.
 */
package app.ble3

import android.bluetooth.BluetoothGattService
import java.util.UUID

class GattServiceWrapper(val service: BluetoothGattService) : GattService {

    override fun getUuid(): UUID {
        return service.uuid
    }

    override fun addCharacteristic(characteristic: GattCharacteristic): Boolean {
        // Unchecked cast: a GattCharacteristic of any other type throws ClassCastException.
        val wrap = characteristic as BluetoothGattCharacteristicWrapper
        return service.addCharacteristic(wrap.characteristic)
    }

    override fun getCharacteristic(uuid: UUID): BluetoothGattCharacteristicWrapper? {
        val characteristic = service.getCharacteristic(uuid) ?: return null
        // Each lookup builds a new wrapper, and an unknown UUID gives null.
        return BluetoothGattCharacteristicWrapper(characteristic)
    }
}
