/*
 * Mutable per-device cache state: failure count starting at 1, weak-signal flag, delay flag,
 * duration and job, and an optional RSSI monitor.
 */
package app.melvidor

import kotlinx.coroutines.Job as q1_2

data class VirtualConnectionInfo(
    var failureCount: Int = 1,
    var weakSignalDisabled: Boolean = false,
    // 标识是否处于延迟状态
    var delayState: Boolean = false,
    // 延迟时长
    var delayDuration: Long = 0L,
    var delayJob: q1_2? = null,
    var bluetoothRssiMonitor: BluetoothRssiMonitor? = null
)
