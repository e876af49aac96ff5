/*
 * Turns each platform scan result into a FindmyDiscoveredResult and passes it to the listener
 * given at construction. The service data under BleUuids.SERVICE_DATA_UUID is sliced into fixed
 * byte fields, and a field whose bytes are absent stays null instead of failing.
 */
package app.ble

import android.annotation.SuppressLint
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import app.findmy.FindMyLog
import app.scan.BleUuids
import app.scan.DeviceDataInfo
import app.scan.ScanResultListener
import findmy3.FindmyDiscoveredResult

class ScanResultCallback(private val listener: ScanResultListener) :
    ScanCallback() {

    @SuppressLint("MissingPermission")
    override fun onScanResult(callbackType: Int, result: ScanResult?) {
        super.onScanResult(callbackType, result)
        if (result != null) {
            val data = result.scanRecord?.getServiceData(BleUuids.SERVICE_DATA_UUID)
            // For data of length n, byte 0 becomes statusByte when n is at least 1. Bytes 2 then 1
            // form productType when n is at least 3, and bytes 3 to 7 form publicKeyWithoutBit
            // when n is at least 8. For example, a 5-byte array yields a status and a product type
            // but no key.
            val discoveredResult = FindmyDiscoveredResult(
                name = result.device.name,
                address = result.device.address,
                DeviceDataInfo(
                    publicKeyWithoutBit = data?.takeIf { it.size >= 8 }
                        ?.let { byteArrayOf(it[3], it[4], it[5], it[6], it[7]) },
                    productType = data?.takeIf { it.size >= 3 }?.let { byteArrayOf(it[2], it[1]) },
                    statusByte = data?.takeIf { it.size >= 1 }?.get(0)
                ),
            )
            this.listener.onResultFound(discoveredResult)
        } else {
            FindMyLog.logError("scan result is null")
        }
    }

    /**
     * Scan failures and batch results get only the base class behaviour, and nothing reaches the
     * listener for them.
     */
    override fun onScanFailed(errorCode: Int) {
        super.onScanFailed(errorCode)
    }

    override fun onBatchScanResults(results: MutableList<ScanResult>?) {
        super.onBatchScanResults(results)
    }
}
