package ble.scan.machine

import app.ble.scan.ResultCallback
import app.ble.scan.ScanRequest

/**
 * Arguments for starting a scan.
 */
data class ScanStartContext(
    val request: ScanRequest,

    val scanner: ResultCallback,

    val listener: ResultCallback
)
