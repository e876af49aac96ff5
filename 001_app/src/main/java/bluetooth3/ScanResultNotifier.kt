/*
 * Logs one scan result and forwards its callbackType and resultName to the shared
 * RsInvokeBluetoothAdapter.adapter through notifyScanCallback, with 1 as the first argument.
 */
package bluetooth3

import app.bluetooth.log.logBluetoothInfo

class ScanResultNotifier(private val callbackType: Int, private val resultName: String) {

    fun dispatch() {
        logBluetoothInfo(TAG, "notifyScanCallback onScanResult：$resultName")
        val bluetoothAdapter = RsInvokeBluetoothAdapter.adapter
        bluetoothAdapter.notifyScanCallback(1, callbackType, resultName)
    }

    companion object {
        private const val TAG = "RSInvokeBluetoothAdapter"
    }
}
