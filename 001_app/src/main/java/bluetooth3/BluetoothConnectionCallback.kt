/*
 * Extends GattCallbacks with device connect and disconnect hooks; the disconnect hook also
 * receives the adapter, and the connect hook requires Android Q.
 */
package bluetooth3

import android.os.Build.VERSION_CODES
import androidx.annotation.RequiresApi

/**
 * Callback of bluetooth
 */
interface BluetoothConnectionCallback : GattCallbacks {

    @RequiresApi(VERSION_CODES.Q)
    fun onDeviceConnected(device: BluetoothDevice2): Boolean

    fun onDeviceDisconnected(bluetoothAdapter: BluetoothAdapterApi, device: BluetoothDevice2): Boolean
}
