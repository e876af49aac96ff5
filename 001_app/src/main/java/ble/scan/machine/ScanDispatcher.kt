package ble.scan.machine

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

    val timestamps = LongArray(4)

    fun startScan(config: ScanRequest) {
        // The request is bundled with both callbacks so the adapter can report through scanner and
        // listener.
        val scanStartContext = ScanStartContext(config, scanner, listener)
        val startScanResult = BleScannerAdapter.startScanAction(scanStartContext)
    }

    fun stopScan(scanRequest: ScanRequest?) {
        // Stop passes the same scanner and listener pair that start uses.
        val scanStopContext = ScanStopContext(scanRequest, scanner, listener)
        BleScannerAdapter.stopScanAction.invoke(scanStopContext)
    }
}
