// Stand-in for the OEM framework wrapper com.oplus.wrapper.bluetooth.BluetoothGatt (not served by
// any registry): it hands refresh on to the framework's hidden android.bluetooth.BluetoothGatt.refresh.
package com.oplus.wrapper.bluetooth

class BluetoothGatt(private val gatt: android.bluetooth.BluetoothGatt) {
    fun refresh(): Boolean = gatt.refresh()
}
