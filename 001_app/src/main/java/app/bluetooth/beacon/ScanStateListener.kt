/*
 * Moves scan results between the owner's two maps when a scan cycle ends, and runs the aging loop
 * that reports results as lost. On each INACTIVE state, everything in resultMap is merged into
 * previousResultMap and resultMap is emptied. One coroutine at a time, guarded by the owner's
 * agingRunning flag, then polls previousResultMap every two seconds. It removes entries older than
 * agingTimeoutMs and passes each one to onLost. The loop ends after a pass that finds the map
 * empty.
 */
package app.bluetooth.beacon

import android.os.SystemClock
import app.listener2.ScanResultListener
import app.listener2.ScanState
import app.log3.BeaconLog
import utils.CommonUtils.maskString
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ScanStateListener(private val owner: ServiceResultLostStrategy) : ScanResultListener {
    override fun onScanStateChanged(state: ScanState) {
        BeaconLog.log(
            "BluetoothDiscover",
            "-- BEA-DIS -- service result lost strategy receive scan state change to : $state"
        )
        // Only the end of a scan cycle triggers the handover; other states are just logged.
        if (state == ScanState.INACTIVE) {
            val current = owner.resultMap
            if (current.size == 0) {
                BeaconLog.log(
                    "BluetoothDiscover",
                    "-- BEA-DIS -- current service result size is 0"
                )
            } else {
                // The copy is made before clearing, so resultMap starts empty for the next cycle
                // while the results move on. putAll overwrites any older previous entry that has
                // the same address.
                val currentSnapshot = current.toMap(ConcurrentHashMap())
                current.clear()
                BeaconLog.log(
                    "BluetoothDiscover",
                    "-- BEA-DIS -- scan state change, currentCacheChangeToPrevious, current size:${currentSnapshot.size}, previous size:${owner.previousResultMap.size}"
                )
                val previous = owner.previousResultMap
                previous.putAll(currentSnapshot)
                BeaconLog.log(
                    "BluetoothDiscover",
                    "-- BEA-DIS -- after change: current size:${current.size}, previous size:${previous.size}:"
                )
            }

            // The false-to-true swap lets only one caller start a job; while a job is running,
            // later INACTIVE events just log.
            if (!owner.agingRunning.compareAndSet(false, true)) {
                BeaconLog.log(
                    "BluetoothDiscover",
                    "-- BEA-DIS -- already start service result lost aging"
                )
            } else {
                // Nothing to age, so the flag is released right away and no coroutine is launched.
                if (owner.previousResultMap.size == 0) {
                    owner.agingRunning.compareAndSet(true, false)
                    return
                }

                BeaconLog.log(
                    "BluetoothDiscover",
                    "-- BEA-DIS -- start service result lost aging"
                )
                owner.agingJob = owner.scope.launch {
                    var end = false
                    while (!end) {
                        BeaconLog.log(
                            "BluetoothDiscover",
                            "-- BEA-DIS -- service result lost aging size: ${owner.previousResultMap.size}"
                        )
                        // The flag is cleared here, but this pass still finishes, including its
                        // delay, before the loop exits.
                        if (owner.previousResultMap.size == 0) {
                            owner.agingRunning.compareAndSet(true, false)
                            end = true
                        }
                        val currentTime = SystemClock.elapsedRealtime()
                        owner.previousResultMap.forEach { (address, cache) ->
                            val offset = currentTime - cache.foundTime
                            // With agingTimeoutMs at 15000, an entry found at 10000 ms is dropped
                            // on a pass at 26000 ms, because its offset is 16000.
                            if ( offset >= owner.agingTimeoutMs) {
                                // Removing while iterating is allowed on a ConcurrentHashMap, and
                                // the removed entry is then reported through onLost.
                                owner.previousResultMap.remove(address)
                                BeaconLog.log(
                                    "BluetoothDiscover",
                                    "-- BEA-DIS -- ${maskString(6, cache.result.address)} lost for aging strategy"
                                )
                                owner.onLost.invoke(cache)
                            }
                        }
                        delay(2000)
                    }
                    BeaconLog.log(
                        "BluetoothDiscover",
                        "-- BEA-DIS -- service result aging end"
                    )
                }
            }
        }
    }
}
