// Stand-in for the OEM framework wrapper com.oplus.wrapper.app.BluetoothA2dp (not served by any
// registry): it hands connect on to the framework's hidden BluetoothA2dp.connect.
package com.oplus.wrapper.app

import android.bluetooth.BluetoothDevice

class BluetoothA2dp(private val a2dp: android.bluetooth.BluetoothA2dp) {
    fun connect(device: BluetoothDevice): Boolean = a2dp.connect(device)
}
