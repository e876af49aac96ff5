/*
 * Base for scan listeners. It holds the ScanCallback that ScannerWrapper creates once and reuses
 * for stopping.
 */
package app.ble3

import android.bluetooth.le.ScanCallback

abstract class ScanListener {
    var scanCallback: ScanCallback? = null
    abstract fun notifyScanResult(callbackType: Int, result: ScanResultWrapper2)
    abstract fun notifyBatchResults(results: List<ScanResultWrapper>)
    abstract fun notifyScanFailed(errorCode: Int)
}
