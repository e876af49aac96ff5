/*
 * Consumes LAN service results on an IO coroutine. Each one becomes a pending-connect cache entry,
 * is saved, and is announced to device-discovery clients whose discovery has not yet ended.
 */
package nsd.discovery

import android.os.SystemClock
import app.common.AppUtils
import app.contract.DeviceTypes
import app.discovery.result.AgingDiscResultRepository
import app.discovery.result.AgingEntry
import app.discovery.result.DiscoveredResult
import app.listener2.DeviceDiscoveryOptions
import app.listener2.DiscResultId
import discovery.output.TypedResultOutput
import discovery4.DiscoverContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NsdDiscoveredLanServiceResultOutput(
    private val cache: AgingDiscResultRepository,
    private val store: DiscoverContainer
) : TypedResultOutput<DiscoveredResult> {
    private val mainScope = CoroutineScope(Dispatchers.IO)
    private val comparator = AppUtils()

    override fun consume(result: DiscoveredResult) {
        // A result that is not a LanServiceEntry throws ClassCastException here, on the caller's
        // thread, before any coroutine starts.
        val event = result as LanServiceEntry
        mainScope.launch {
            val deviceType = DeviceTypes.fromMajor(event.majorCategory)
            val pc = AgingEntry.PendingConnect(
                DiscResultId(event.from),
                deviceType,
                event.nickName,
                event.metadata,
                event.discConfig,
                event.fullName
            )
            cache.saveResult(pc)
            // Only notify clients whose discovery window is still open.
            val now = SystemClock.elapsedRealtime()
            // Clients are copied to a list so the filters run on a snapshot. Options whose end
            // time equals or precedes now, or that are not DeviceDiscoveryOptions, are skipped,
            // and a null callback is ignored.
            store.discoveringClients.values.toList()
                .filter { it.discoveryEndTimeMillis > now }
                .filterIsInstance<DeviceDiscoveryOptions>()
                .map { it.callback?.onDeviceInfoFound(pc.buildRequest()) }
        }
    }
}
