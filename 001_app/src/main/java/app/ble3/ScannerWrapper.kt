/*
 * Starts and stops platform BLE scans for a ScanListener, converting filter and settings specs
 * into platform objects. The listener's ScanCallback is created on its first start and kept on the
 * listener, so later starts reuse it and stopScan must get the same listener.
 */
package app.ble3

import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanFilter
import com.oplus.peldato.bluetooth.le.BleScanFilter
import com.oplus.peldato.bluetooth.le.ScanFilterSpec
import com.oplus.peldato.bluetooth.le.ScanSettingsSpec
import com.oplus.peldato.bluetooth.le.BleScanSettings as ScanSettingsWrapper

class ScannerWrapper(val scanner: BluetoothLeScanner) {

    fun startScan(
        filters: ArrayList<ScanFilterSpec?>,
        settings: ScanSettingsSpec,
        scanListener: ScanListener
    ) {
        val platformFilters =
            ArrayList<ScanFilter?>(filters.size)
        // Filters that are not BleScanFilter become null entries, so the list keeps its length.
        filters.mapTo(platformFilters) { (it as? BleScanFilter)?.platformFilter }
        // Unchecked cast: settings must be a ScanSettingsWrapper.
        val platformSettings = (settings as ScanSettingsWrapper).platformSettings
        val scanCallback =
            scanListener.scanCallback ?: ScanCallbackAdapter(scanListener).also { scanListener.scanCallback = it }
        scanner.startScan(platformFilters, platformSettings, scanCallback)
    }

    fun stopScan(scanListener: ScanListener) {
        // If this listener never started a scan, its callback is null and null is passed to the
        // platform.
        scanner.stopScan(scanListener.scanCallback)
    }
}
