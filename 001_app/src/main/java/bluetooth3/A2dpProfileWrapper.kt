/*
 * Adapts a platform BluetoothA2dp proxy to BluetoothConnectionCallback. Disconnect checks read
 * connection state from the adapter and from the proxy, and connect requests go through the vendor
 * wrapper built around the same proxy.
 */
package bluetooth3

import android.bluetooth.BluetoothA2dp
import android.os.Build
import androidx.annotation.RequiresApi

class A2dpProfileWrapper(private val adapter: BluetoothA2dp) : BluetoothConnectionCallback {
    private val wrapper = com.oplus.wrapper.app.BluetoothA2dp(adapter)

    /** The platform proxy, for closing it again. */
    internal val profile: BluetoothA2dp get() = adapter
    override fun onDeviceDisconnected(adapter: BluetoothAdapterApi, device: BluetoothDevice2): Boolean {
        // True only when the adapter check and the proxy's state for this device both equal 2;
        // devices that are not BluetoothDeviceWrapper always give false.
        if (adapter.getProfileConnectionState(2) == 2) {
            val wrapper = device as? BluetoothDeviceWrapper
            if (wrapper != null && this.adapter.getConnectionState(wrapper.device) == 2) {
                return true
            }
        }
        return false
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    override fun onDeviceConnected(device: BluetoothDevice2): Boolean {
        // Other device types cannot be unwrapped to a platform device, so the connect is refused
        // with false.
        val wrapper = device as? BluetoothDeviceWrapper ?: return false
        return this.wrapper.connect(wrapper.device)
    }
}
