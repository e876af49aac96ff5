/*
 * Receives each discovered device's scan result along with a distance and an RSSI as floats.
 */
package app.ble3

import android.bluetooth.le.ScanResult

interface ScanResultListener {
    fun onDeviceDiscovered(result: ScanResult, distance: Float, rssi: Float)
}
