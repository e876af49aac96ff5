/*
 * Holds a scan result plus a Float RSSI and distance. The emitter uses this RSSI, not the result's
 * own.
 */
package ble.scan.machine

import android.bluetooth.le.ScanResult

class BleDistanceCallbackResultEvent(
        val scanResult: ScanResult, val rssi: Float, val distance: Float,
) : StateMachineEvent(EventType.BLE_DISTANCE_CALLBACK_RESULT)
