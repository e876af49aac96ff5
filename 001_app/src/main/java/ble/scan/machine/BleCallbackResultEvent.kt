/*
 * Wraps one scan result. The path is only logged, and callbackType, which defaults to ALL_MATCHES,
 * decides between lost and found handling.
 */
package ble.scan.machine

import android.bluetooth.le.ScanResult
import com.oplus.pantaconnect.sdk.discovery.fusion.ScanCallbackType as ScanCallbackType2

class BleCallbackResultEvent(
    val scanResult: ScanResult, val path: String = "",
        val callbackType: ScanCallbackType2 = ScanCallbackType2.ALL_MATCHES
) : StateMachineEvent(EventType.BLE_CALLBACK_RESULT)
