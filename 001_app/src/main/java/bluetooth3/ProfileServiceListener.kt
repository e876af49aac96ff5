/*
 * Turns platform profile proxy callbacks into GattListener calls. An A2DP proxy is wrapped by the
 * registered BluetoothBuilder, any other proxy is wrapped in ProfileWrapper, and a disconnect is
 * passed on without the profile number.
 */
package bluetooth3

import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothProfile

internal class ProfileServiceListener(private val listener: GattCallbacks.GattListener) : BluetoothProfile.ServiceListener {
    override fun onServiceConnected(profile: Int, bluetoothProfile: BluetoothProfile) {
        if (bluetoothProfile is BluetoothA2dp) {
            (lazy(BluetoothFactoryLoader.instance).value as BluetoothBuilder).buildBluetoothA2dp(bluetoothProfile)?.also {
                listener.onConnected(it)
            }
        } else {
            listener.onConnected(ProfileWrapper(bluetoothProfile))
        }
    }

    override fun onServiceDisconnected(profile: Int) {
        listener.onDisconnected()
    }
}
