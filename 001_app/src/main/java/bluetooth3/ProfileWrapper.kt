package bluetooth3

import android.bluetooth.BluetoothProfile

/**
 * a wrapper of android.bluetooth.BluetoothProfile.
 */
internal class ProfileWrapper(val profile: BluetoothProfile) : GattCallbacks
