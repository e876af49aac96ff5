/*
 * Supplies the platform's enable notification descriptor value, while all other constants keep
 * their interface defaults.
 */
package bluetooth3

import android.bluetooth.BluetoothGattDescriptor

class DescriptorConstants : BluetoothConstants {
    override fun getDescriptorValue(): ByteArray {
        return BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
    }
}
