// Stand-in for the OEM framework class android.bluetooth.OplusBluetoothAdapter (not in android-all,
// served by no registry). Its filtered RSSI detection and enhanced RFCOMM sockets live in the vendor
// Bluetooth stack, which a stock framework does not have: no RSSI callback is ever registered, so
// removing one does nothing, and the enhanced listen fails so callers take the stock adapter's path.
package android.bluetooth

import java.util.UUID

class OplusBluetoothAdapter {

    /** Removes a filtered RSSI-detect callback; none is held here. */
    fun unregisterRssiDetectCallback(callback: OplusBluetoothRssiDetectCallback) = Unit

    /** The vendor's enhanced insecure RFCOMM listen; not available here. */
    fun listenUsingInsecureRfcommWithServiceRecord(name: String, uuid: UUID): BluetoothServerSocket =
        throw UnsupportedOperationException("vendor Bluetooth stack not available")

    /** Whether the vendor's enhanced RFCOMM sockets reach the device; not here. */
    fun supportsEnhanceRfcomm(device: BluetoothDevice): Boolean = false

    companion object {
        private val instance = OplusBluetoothAdapter()

        @JvmStatic
        fun getOplusBluetoothAdapter(): OplusBluetoothAdapter = instance
    }
}
