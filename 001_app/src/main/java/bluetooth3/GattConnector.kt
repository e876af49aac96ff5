/*
 * Opens an LE GATT client connection each time it is invoked. It wraps the device's platform
 * BluetoothDevice in OplusBluetoothDevice and calls connectGatt with the device's Context, with
 * the client callback wrapped in GattCallbackAdapter, with auto-connect off and with the
 * opportunistic flag on. The result is returned untyped as Any.
 */
package bluetooth3

import android.bluetooth.BluetoothDevice
import android.bluetooth.OplusBluetoothDevice
import android.content.Context
import app.ble3.GattCallbackAdapter
import app.ble3.GattClientCallback

class GattConnector(
    private val gattDevice: BluetoothDeviceWrapper,
    private val gattCallback: GattClientCallback
) : () -> Any {
    private val autoConnect = false
    private val transport = BluetoothDevice.TRANSPORT_LE
    private val opportunistic = true
    override fun invoke(): Any {
        return OplusBluetoothDevice(gattDevice.device).connectGatt(
            gattDevice.contextLazy.value as Context, this.autoConnect,
            GattCallbackAdapter(this.gattCallback),
            this.transport, this.opportunistic
        )
    }
}
