package app.listener2

/**
 * Told each time the BLE scan changes state (BleDiscover's registered observer).
 */
interface ScanResultListener {
    fun onScanStateChanged(state: ScanState)
}
