/*
 * Turns scanner callbacks into state-machine events. Batch results, single results, distance
 * readings and failures each become a StateMachineEvent, which is passed to the one function held
 * in listener. That function arrives through onResult, and until then every event is dropped. The
 * single-result and distance paths log that no listener is registered, while batch results and
 * failures are dropped without a log. Single results carry the tag plus a suffix that names the
 * match kind.
 */
package app.ble2

import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import app.contract.ErrorCode2
import com.oplus.pantaconnect.sdk.discovery.fusion.ScanCallbackType as ScanCallbackType2
import app.log5.DiscLog
import app.ble.scan.ResultCallback
import app.ble3.ScanListener
import app.ble3.ScanResultListener
import app.ble3.ScanResultWrapper
import app.ble3.ScanResultWrapper2
import ble.scan.machine.BleCallbackFailedEvent
import ble.scan.machine.BleCallbackResultEvent
import ble.scan.machine.BleDistanceCallbackResultEvent
import ble.scan.machine.StateMachineEvent
import ble.scan.machine.StateMachineEventRelay

class BleScannerAdapter2(val tag: String = "") : ScanListener(), ResultCallback, ScanResultListener {
    override fun notifyBatchResults(scanResultWrappers: List<ScanResultWrapper>) {
        scanResultWrappers.forEach { scanResultWrapper ->
            listener?.invoke(BleCallbackResultEvent(scanResultWrapper.scanResult))
        }
    }

    override fun notifyScanFailed(errorCode: Int) {
        // Codes 1 through 6 follow the platform ScanCallback numbering, so 5 becomes
        // SCAN_FAILED_OUT_OF_HARDWARE_RESOURCES; any other value, including 0, maps to the unknown
        // code.
        listener?.invoke(
            BleCallbackFailedEvent(
                // Android ScanCallback error codes
                when (errorCode) {
                    1 -> ErrorCode2.SCAN_FAILED_ALREADY_STARTED
                    2 -> ErrorCode2.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED
                    3 -> ErrorCode2.SCAN_FAILED_INTERNAL_ERROR
                    4 -> ErrorCode2.SCAN_FAILED_FEATURE_UNSUPPORTED
                    5 -> ErrorCode2.SCAN_FAILED_OUT_OF_HARDWARE_RESOURCES
                    6 -> ErrorCode2.SCAN_FAILED_SCANNING_TOO_FREQUENTLY
                    else -> ErrorCode2.SCAN_FAILED_FAILED_UNKNOWN
                }
            )
        )
    }

    override fun notifyScanResult(callbackType: Int, scanResultWrapper: ScanResultWrapper2) {
        val scanResult = scanResultWrapper.scanResult
        // Only the three ScanSettings callback types are handled; any other callbackType produces
        // no event and no log. With tag "scan", a first-match result is labelled
        // "scan-firstMatch".
        when (callbackType) {
            ScanSettings.CALLBACK_TYPE_ALL_MATCHES -> {
                // Copied to a local so the null check and the call use the same function even if
                // listener is reassigned in between.
                val l = listener
                val unit = if (l != null) {
                    l(BleCallbackResultEvent(scanResult, "$tag-allMatchers", ScanCallbackType2.ALL_MATCHES))
                } else {
                    null
                }
                // The listener returns Unit, so this elvis branch logs only when no listener was
                // set.
                unit ?: DiscLog.logInfoWithTag("BleScannerAdapter", "Not register ScanEventListener.")
            }

            ScanSettings.CALLBACK_TYPE_FIRST_MATCH -> {
                val l = listener
                val unit = if (l != null) {
                    l(BleCallbackResultEvent(scanResult, "$tag-firstMatch", ScanCallbackType2.FIRST_MATCH))
                } else {
                    null
                }
                unit ?: DiscLog.logInfoWithTag("BleScannerAdapter", "Not register ScanEventListener.")
            }

            ScanSettings.CALLBACK_TYPE_MATCH_LOST -> {
                val l = listener
                val unit = if (l != null) {
                    l(BleCallbackResultEvent(scanResult, "$tag-lost", ScanCallbackType2.MATCH_LOST))
                } else {
                    null
                }
                unit ?: DiscLog.logInfoWithTag("BleScannerAdapter", "Not register ScanEventListener.")
            }
        }
    }
    override fun onDeviceDiscovered(scanResult: ScanResult, rssi: Float, distance: Float) {
        DiscLog.logInfoWithTag("BleScannerAdapter", "onRssiDetectDistanceCallback. rssi=$rssi, distance=$distance")
        val l = listener
        val unit = if (l != null) {
            l(BleDistanceCallbackResultEvent(scanResult, rssi, distance))
        } else {
            null
        }
        unit ?: DiscLog.logInfoWithTag("BleScannerAdapter", "Not register ScanEventListener.")
    }
    /**
     * Null until onResult runs; a later onResult replaces it, so events reach only the most recent
     * relay.
     */
    var listener: ((StateMachineEvent) -> Unit)? = null

    override fun onResult(relay: StateMachineEventRelay) {
        listener = relay
    }
}
