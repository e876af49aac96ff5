/*
 * Exposes a platform ScanResult together with its device in the app's type and its RSSI.
 */
package app.ble3

import android.bluetooth.le.ScanResult
import bluetooth3.BluetoothDevice2

public interface ScanResultWrapper {

    public abstract val scanResult: ScanResult

    public abstract fun getDevice(): BluetoothDevice2

    public abstract fun getRssi(): Int
}
