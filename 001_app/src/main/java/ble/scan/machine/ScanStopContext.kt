package ble.scan.machine

import app.ble.scan.ResultCallback
import app.ble.scan.ScanRequest

/**
 * Arguments for stopping a scan.
 */
data class ScanStopContext(
    val request: ScanRequest?,

    val scanner: ResultCallback,

    val listener: ResultCallback
)
