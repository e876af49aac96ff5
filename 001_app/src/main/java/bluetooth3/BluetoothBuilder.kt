/*
 * Builds the Bluetooth adapter, device, constants, A2DP callback and RS adapter wrappers;
 * buildBluetoothA2dp may return null.
 */
package bluetooth3

interface BluetoothBuilder {
    fun buildBluetoothAdapter(): BluetoothAdapterApi
    fun buildDevice(bluetoothDevice: Any): BluetoothDevice2
    fun buildBluetoothConstants(): BluetoothConstants
    fun buildBluetoothA2dp(bluetoothA2dp: Any): BluetoothConnectionCallback?
    fun buildRSInvokeBluetoothAdapter(): RSInvokeBluetoothAdapter
}
