/*
 * Wraps a platform GATT characteristic behind GattCharacteristic, passing UUID, descriptor and
 * value calls straight through and wrapping any descriptor it returns.
 */
package app.ble3

import android.bluetooth.BluetoothGattCharacteristic
import java.util.UUID

public class GattCharacteristicWrapper(
    public val characteristic: BluetoothGattCharacteristic,
) : GattCharacteristic {

    public override fun getUuid(): UUID {
        return characteristic.getUuid()
    }

    public override fun addDescriptor(descriptor: GattDescriptor): Boolean {
        // The descriptor must be a GattDescriptorWrapper; any other GattDescriptor makes this cast
        // throw.
        return characteristic.addDescriptor((descriptor as GattDescriptorWrapper).descriptor)
    }

    public fun getDescriptor(uuid: UUID?): GattDescriptorWrapper? {
        // Returns null when the characteristic has no descriptor with this UUID.
        val bluetoothDescriptor = characteristic.getDescriptor(uuid) ?: return null
        return GattDescriptorWrapper(bluetoothDescriptor)
    }

    public fun writeValue(value: ByteArray?): Boolean {
        return characteristic.setValue(value)
    }
}
