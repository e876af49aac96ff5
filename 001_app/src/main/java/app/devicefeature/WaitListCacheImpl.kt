/*
 * Keeps a per-device retry queue keyed by the hex form of the device id. It stores wait events and
 * their delays in the two maps of the shared WaitListCache object. put records or escalates a
 * retryable error and launches addDeviceWaitTask on the registry scope. isCached, remove and clear
 * read or empty those same maps.
 */
package app.devicefeature

import app.device6.addDeviceWaitTask
import app.device6.SenselessWaitEvent
import config.api.WaitListCache
import app.device6.WaitListCache as WaitListRegistry
import app.hex.bytesToHex
import kotlinx.coroutines.launch
import log2.AppCoreLog

class WaitListCacheImpl : WaitListCache {
    val registry: WaitListRegistry = WaitListRegistry

    override fun put(deviceId: ByteArray, errorCode: Int?) {
        val records = registry.waitEvents
        val record = records[bytesToHex(deviceId)]
        val delays = registry.waitTimes
        // An already queued device with a retryable error escalates its delay; anything else falls
        // to the else branch.
        if (record != null && registry.isRetryableError(errorCode)) {
            val current = records[bytesToHex(deviceId)]
            val delayTime: Long
            if (current == null) {
                delayTime = 0L
            } else {
                val count = current.errorNum
                // The wait grows with the number of times the device was already queued
                registry.lastAccessTime = when {
                    count == 0 -> 5000L
                    count == 1 -> 15000L
                    count in 2..6 -> 2 * current.waitTime
                    else -> 600000L
                }
                AppCoreLog.logDebugTagged("WaitListCache", "set deviceId delayTime: ${registry.lastAccessTime}")
                delayTime = registry.lastAccessTime
            }
            // The stored count is one more than before, so the next retry picks the next delay
            // step.
            val count = record.errorNum + 1
            records[bytesToHex(deviceId)] = SenselessWaitEvent(bytesToHex(deviceId), count, delayTime, errorCode)
            delays[bytesToHex(deviceId)] = delayTime
        } else {
            // Non-retryable errors leave the maps untouched and launch no task, even for a device
            // that is already queued.
            if (!registry.isRetryableError(errorCode)) {
                return
            }
            records[bytesToHex(deviceId)] = SenselessWaitEvent(bytesToHex(deviceId), 1, 5000L, errorCode)
            delays[bytesToHex(deviceId)] = 5000L
        }
        AppCoreLog.logDebugTagged(
            "WaitListCache",
            "add deviceId: ${bytesToHex(deviceId)}, time: ${delays[bytesToHex(deviceId)]}"
        )
        // put does not wait for the launched task to finish.
        registry.scope.launch { addDeviceWaitTask(deviceId) }
    }

    override fun isCached(deviceId: ByteArray): Boolean {
        // Checks only the delay map, not the event map.
        val containsKey = registry.waitTimes.containsKey(bytesToHex(deviceId))
        AppCoreLog.logDebugTagged("WaitListCache", "check deviceId: ${bytesToHex(deviceId)} exist is: $containsKey")
        return containsKey
    }

    override fun remove(deviceId: ByteArray) {
        val records = registry.waitEvents
        if (records.containsKey(bytesToHex(deviceId))) {
            AppCoreLog.logDebugTagged("WaitListCache", "remove deviceId: ${bytesToHex(deviceId)}")
            records.remove(bytesToHex(deviceId))
            registry.waitTimes.remove(bytesToHex(deviceId))
        }
    }

    override fun clear() {
        val delays = registry.waitTimes
        AppCoreLog.logDebugTagged("WaitListCache", "clear deviceId: $delays")
        registry.waitEvents.clear()
        delays.clear()
    }
}
