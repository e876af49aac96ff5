/*
 * Handles a switch SysEvent by going through impl.settingsRepo.devices, cancelling each device's
 * delayJob and stopping its bluetoothRssiMonitor, logging each removed id as hex, and then
 * emptying the cache. The coroutine scope argument is not used.
 */
package connection.processor

import app.hex.bytesToHex
import app.logging2.ConnectionLog
import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

private const val TAG = "ActiveNetWorkingImpl"
private const val TAG_CACHE = "MelviDorListCacheRepository"

class ClearMelviDorDevicesHandler(
    private val impl: ActiveNetWorkingImpl,
) : Function2<CoroutineScope, SysEvent, Unit> {
    override fun invoke(p1: CoroutineScope, p2: SysEvent) {
        ConnectionLog.logConnectionInfoWithTag(TAG, "receive event switch event, remove all virtual wait devices")
        val cache = impl.settingsRepo.devices
        cache.forEach {
            val device = it.value
            device.delayJob?.cancel(null)
            device.bluetoothRssiMonitor?.stopMonitoring()
            ConnectionLog.logConnectionInfoWithTag(TAG_CACHE, "removeDevice, deviceId: ${it.key.bytesToHex()}")
        }
        // Clearing happens after the loop, so the map is never changed while it is being iterated.
        cache.clear()
        ConnectionLog.logConnectionInfoWithTag(TAG_CACHE, "clear all waitDevice")
    }
}
