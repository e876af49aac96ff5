// Stand-in for the OEM framework wrapper com.oplus.wrapper.bluetooth.BluetoothDevice (not served by
// any registry): it hands isConnected on to the framework's hidden BluetoothDevice.isConnected.
package com.oplus.wrapper.bluetooth

class BluetoothDevice(private val device: android.bluetooth.BluetoothDevice) {
    val isConnected: Boolean
        get() = device.isConnected
}
