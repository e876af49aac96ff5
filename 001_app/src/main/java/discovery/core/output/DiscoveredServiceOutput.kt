/*
 * Turns each DiscoverRequest into a pending advert entry, stores it in the aging repository and
 * tells discovering clients a service was found. The order is fixed: every filter sees the save
 * info first, then the entry is saved, then dispatch filters may stop notification, and only after
 * that are callbacks invoked. The entry's lifetime depends on the connection type.
 */
package discovery.core.output

import discovery4.DiscoverContainer
import app.listener2.DiscResultId
import app.listener2.ServiceDiscoveryOptions2
import app.filter2.InfoBeforeDispatch as DispatchInfo
import app.filter2.ResultFilter
import app.filter2.InfoBeforeSave as SaveInfo
import discovery.output.TypedResultOutput
import app.discovery.result.AgingDiscResultRepository
import app.discovery.result.ConnMetadata
import app.discovery.result.AgingEntry as DiscSignal
import app.discovery.result.DiscoveredResult

internal class DiscoveredServiceOutput(
    private val sender: AgingDiscResultRepository,
    private val registry: DiscoverContainer
) : TypedResultOutput<DiscoveredResult> {
    /**
     * Filters run in HashSet iteration order, which need not match insertion order.
     */
    val listeners = HashSet<ResultFilter>()

    /** The discovery core factory's name for [listeners]. */
    val filters: HashSet<ResultFilter> get() = listeners
    override fun consume(event: DiscoveredResult) {
        event as DiscoverRequest
        val client = event.deviceInfo
        val deviceScope = event.serviceInfo
        val discResultId = event.deviceKey
        // Lifetime follows the connection: 300000 ms for LAN, 15000 ms for BLE, 50000 ms for any
        // other connection.
        val key =
            when (client) {
                is ConnMetadata.LanConn -> {
                    DiscSignal.PendingAdvert(DiscResultId(discResultId), deviceScope, 300000L)
                }

                is ConnMetadata.BleConn -> {
                    DiscSignal.PendingAdvert(DiscResultId(discResultId), deviceScope, 15000L)
                }

                else -> DiscSignal.PendingAdvert(DiscResultId(discResultId), deviceScope, 50000L)
            }
        // The results of this pre-save filtering are not checked, so no filter here can prevent
        // the save below.
        listeners.forEach { filter ->
            filter.filterDeviceEvent(
                SaveInfo(
                    event.deviceName,
                    namingService = event.serviceInfo
                )
            )
        }
        sender.saveResult(key)

        val msg = DispatchInfo(event.deviceName, namingService = key.beacon)
        // Any filter failing the dispatch stops the notification.
        listeners.forEach {
            val failure = it.filterDevice(msg).exceptionOrNull()
            if (failure != null) {
                Result.failure<Unit>(failure)
                // The entry stays saved even when notification is stopped here.
                return
            }
        }
        // Iterates a copy of the values; only ServiceDiscoveryOptions2 entries with a callback are
        // notified.
        registry.discoveringClients.map { it.value }.forEach { entry ->
            val options = entry as? ServiceDiscoveryOptions2 ?: return@forEach
            // A client without infinite callbacks is skipped once its end time is zero or
            // negative, e.g. discoveryEndTimeMillis = 0 gets no callback.
            if (!options.discParam.infiniteCallback) {
                if (options.discoveryEndTimeMillis <= 0) {
                    return@forEach
                }
            }
            val handle = options.callback ?: return@forEach
            // Each client gets its own result, built from the same saved entry.
            handle.onServiceFound(key.buildResult())
        }
    }
}
