/*
 * Forwards platform scan callbacks to a ScanListener, wrapping each ScanResult in a
 * ScanResultWrapper2 and passing error codes through unchanged.
 */
package app.ble3

import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult

class ScanCallbackAdapter(val listener: ScanListener) : ScanCallback() {
    override fun onScanResult(callbackType: Int, result: ScanResult) {
        val wrapper = ScanResultWrapper2(result)
        listener.notifyScanResult(callbackType, wrapper)
    }

    override fun onBatchScanResults(results: MutableList<ScanResult>?) {
        // A null batch is delivered as an empty list, so the listener always receives a list.
        var wrapList = ArrayList<ScanResultWrapper>()
        results?.let {
            wrapList = ArrayList(it.size)
            it.mapTo(wrapList) { ScanResultWrapper2(it) }
        }
        listener.notifyBatchResults(wrapList)
    }

    override fun onScanFailed(errorCode: Int) {
        listener.notifyScanFailed(errorCode)
    }
}
