/*
 * Turns scan requests into start and stop actions on BleScannerAdapter, packing each request with
 * both result callbacks into a context object, and counts started scans per scan mode.
 */
package ble.scan.machine

import android.bluetooth.le.ScanSettings
import app.ble.scan.ResultCallback
import app.ble.scan.ScanRequest
import app.ble2.BleScannerAdapter
import app.ble2.BleScannerAdapter2

/**
 * Starts and stops BLE scans through the scanner and listener callbacks.
 */
class ScanDispatcher(
    scannerAdapter: BleScannerAdapter2,

    listenerAdapter: BleScannerAdapter2
) {

    val scanner: ResultCallback = scannerAdapter

    val listener: ResultCallback = listenerAdapter

    /** Scans started per mode: 0 low latency, 1 balanced, 2 low power, 3 opportunistic. */
    val scanCounts = LongArray(4)

    fun startScan(config: ScanRequest) {
        val scanStartContext = ScanStartContext(config, scanner, listener)
        // Modes outside the four known constants map to null and are not counted; the count rises
        // before the start action runs.
        when (config.scanMode) {
            ScanSettings.SCAN_MODE_LOW_LATENCY -> 0
            ScanSettings.SCAN_MODE_BALANCED -> 1
            ScanSettings.SCAN_MODE_LOW_POWER -> 2
            ScanSettings.SCAN_MODE_OPPORTUNISTIC -> 3
            else -> null
        }?.let { scanCounts[it]++ }
        val startScanResult = BleScannerAdapter.startScanAction(scanStartContext)
    }

    /**
     * A null request is passed to the stop action unchanged.
     */
    fun stopScan(scanRequest: ScanRequest?) {
        val scanStopContext = ScanStopContext(scanRequest, scanner, listener)
        BleScannerAdapter.stopScanAction.invoke(scanStopContext)
    }
}
