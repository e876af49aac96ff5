/*
 * Exposes a platform ScanResult as ScanResultWrapper and converts its device through the resolved
 * BluetoothBuilder.
 */
package app.ble3

import android.bluetooth.le.ScanResult
import bluetooth3.BluetoothBuilder
import bluetooth3.BluetoothBuilderResolverB
import bluetooth3.BluetoothDevice2

class ScanResultWrapper2(override val scanResult: ScanResult) : ScanResultWrapper {
    override fun getDevice(): BluetoothDevice2 {
        val rsBluetoothDevice = scanResult.device
        // Creates a new lazy and reads it at once, so nothing is kept between calls. The cast
        // throws if the resolved object is not a BluetoothBuilder.
        return (lazy(BluetoothBuilderResolverB.instance).value as BluetoothBuilder).buildDevice(rsBluetoothDevice)
    }

    override fun getRssi(): Int {
        return scanResult.rssi
    }
}
