/*
 * Picks the Bluetooth LE scan mode and duration for each request from four per-mode end times held
 * in one scheduling state object. Requests add their reservations to that state through
 * addEndTimes, both when adjustScan sees them and when onEvent replays the requests of an incoming
 * state. adjustScan then uses the most intensive mode that still has at least 500 ms left. The
 * same end times, shifted back 500 ms, are exposed as extras.
 */
package app.blescan

import android.bluetooth.le.ScanSettings
import app.ble.scan.ClientRequest
import app.ble.scan.ScanRequest
import app.ble.scan.ScanType
import app.device6.DeviceHelper
import app.log5.DiscLog
import app.scan.filter.ScanFilterStage
import ble.scan.machine.MachineState

class BleScanScheduler : ScanFilterStage {
    /**
     * Four end-time slots, ordered from low latency to opportunistic; adjustScan and extras index
     * them in that order.
     */
    private val scheduleState = database.BleScanScheduler().apply {
        clock = DeviceHelper()
        endTimes = LongArray(4)
    }

    override fun filter(request: ScanRequest): Result<Unit> = Result.success(Unit)

    /**
     * Calls scheduleScan with end time 0 and flag false for every mode before replaying requests,
     * while addEndTimes always passes true.
     */
    override fun onEvent(state: database.BleScanScheduler): Result<Unit> {
        scheduleState.scheduleScan(
            ScanSettings.SCAN_MODE_LOW_LATENCY,
            0,
            false
        )
        scheduleState.scheduleScan(
            ScanSettings.SCAN_MODE_BALANCED,
            0,
            false
        )
        scheduleState.scheduleScan(
            ScanSettings.SCAN_MODE_LOW_POWER,
            0,
            false
        )
        scheduleState.scheduleScan(
            ScanSettings.SCAN_MODE_OPPORTUNISTIC,
            0,
            false
        )
        // Each map value must be a ClientRequest; a value of any other type makes the cast throw.
        val requests = (state.endTimes as Map<*, *>).values
            .map { (it as ClientRequest).request }
        for (it in requests) {
            addEndTimes(it)
        }
        return Result.success(Unit)
    }

    override suspend fun adjustScan(request: ScanRequest): Result<Unit> {
        // Records this request's reservations before the slots are read, so its own end time can
        // choose its mode.
        addEndTimes(request)
        when (request.type) {
            // These two types keep their mode and duration, although their reservations are still
            // recorded.
            ScanType.SENSELESS, ScanType.ONLY_PLUGIN -> return Result.success(Unit)
            else -> {}
        }
        val now = (scheduleState.clock as TimeSource).currentTimeMillis()
        val endTimes = scheduleState.endTimes as LongArray
        DiscLog.logInfoWithTag("BleScanScheduler", "schedule, now=$now, endTimes=${endTimes.contentToString()}")
        // The first mode (most intensive first) still reserved for at least 500 ms decides the scan.
        val mode = when (endTimes.indexOfFirst { it - now >= 500L }) {
            // Example: now=10000 and endTimes=[10300, 12000, 0, 0]: slot 0 has 300 ms left, so
            // slot 1 wins and the scan runs BALANCED for 2000 ms.
            0 -> Pair(ScanSettings.SCAN_MODE_LOW_LATENCY, endTimes[0] - now)
            1 -> Pair(ScanSettings.SCAN_MODE_BALANCED, endTimes[1] - now)
            2 -> Pair(ScanSettings.SCAN_MODE_LOW_POWER, endTimes[2] - now)
            3 -> Pair(ScanSettings.SCAN_MODE_OPPORTUNISTIC, endTimes[3] - now)
            else -> Pair(ScanSettings.SCAN_MODE_BALANCED, 10800000L)
        }
        request.scanMode = mode.first
        request.durationMillis = mode.second
        return Result.success(Unit)
    }

    override fun getExtras(): Map<String, String> = extras

    /**
     * JvmName keeps this getter from clashing on the JVM with the getExtras() override.
     */
    val extras: Map<String, String>
        @JvmName("extrasNow")
        get() {
            val now = (scheduleState.clock as TimeSource).currentTimeMillis()
            val endTimes = (scheduleState.endTimes as LongArray).toList()
            val map = mutableMapOf<String, String>()
            var i = 0
            for (t in endTimes) {
                // End minus now minus 500, floored at zero; for example, end 12000 and now 10000
                // give 1500, and a past end gives 0.
                val start = (t - now - 500L).coerceAtLeast(0)
                when (i++) {
                    0 -> map["low_latency_ble_scan_scheduled_time"] = start.toString()
                    1 -> map["balanced_ble_scan_scheduled_time"] = start.toString()
                    2 -> map["low_power_ble_scan_scheduled_time"] = start.toString()
                    3 -> map["opportunistic_ble_scan_scheduled_time"] = start.toString()
                }
            }
            return map
        }

    override fun onUpdate(state: MachineState) {
    }

    /**
     * Ordinals other than 0, 1 and 5 add no reservation.
     */
    private fun addEndTimes(request: ScanRequest) {
        val start = request.startTimeMillis
        val state = scheduleState
        when (request.type.ordinal) {
            0 -> {
                state.scheduleScan(
                    request.scanMode,
                    start + request.durationMillis,
                    true
                )
            }
            1, 5 -> {
                // Each pair is used as (mode, offset), reserving that mode until start plus
                // offset.
                request.rssiHistory.forEach {
                    state.scheduleScan(
                        it.first,
                        it.second + start,
                        true
                    )
                }
            }
            else -> {}
        }
    }
}
