/*
 * Wraps a platform GATT descriptor behind GattDescriptor; every call to getCharacteristic builds a
 * new wrapper around the parent, and value writes go straight to setValue.
 */
package app.ble3

import android.bluetooth.BluetoothGattDescriptor
import java.util.UUID

public class GattDescriptorWrapper(
    public val descriptor: BluetoothGattDescriptor,
) : GattDescriptor {

    public override fun getCharacteristic(): GattCharacteristicWrapper {
        val characteristic = descriptor.getCharacteristic()
        return GattCharacteristicWrapper(characteristic)
    }

    public override fun getUuid(): UUID {
        return descriptor.getUuid()
    }

    public fun writeValue(value: ByteArray?): Boolean {
        return descriptor.setValue(value)
    }
}
