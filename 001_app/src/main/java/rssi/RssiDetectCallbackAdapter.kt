package rssi

import android.bluetooth.OplusBluetoothRssiDetectCallback
import android.bluetooth.le.ScanResult
import app.ble3.ScanResultListener

/**
 * Bridges a [ScanResultListener] to OPlus's RSSI-detect callback contract.
 * Only the distance callback is forwarded; the result-only callback is ignored.
 */
class RssiDetectCallbackAdapter(

    private val listener: ScanResultListener  // receives the forwarded distance callbacks
) : OplusBluetoothRssiDetectCallback() {

    /**
     * Delegates directly to the [ScanResultListener.onDeviceDiscovered] callback.
     *
     * @param result Scan result that triggered this update.
     */
    override fun onRssiDetectDistanceCallback(
        result: ScanResult,
        distance: Float,
        rssi: Float
    ) {
        // Distance and RSSI pass through unchanged, on the thread that delivers this callback. No
        // filtering, conversion or threshold is applied here.
        listener.onDeviceDiscovered(result, distance, rssi)
    }

    /**
     * Ignored.
     */
    override fun onRssiDetectResultCallback(
        result: ScanResult,
        rssi: Float
    ) {
    }
}
