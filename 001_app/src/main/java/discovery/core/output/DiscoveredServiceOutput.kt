package discovery.core.output

import discovery4.DiscoverContainer
import app.listener2.DiscResultId
import app.listener2.ServiceDiscoveryOptions2
import discovery.core.filter.DispatchInfo
import app.filter2.ResultFilter
import discovery.core.filter.SaveInfo
import discovery.output.TypedResultOutput
import app.discovery.result.AgingDiscResultRepository
import app.discovery.result.ConnMetadata
import app.discovery.result.AgingEntry as DiscSignal
import app.discovery.result.DiscoveredResult

/**
 * Stores a service signal for each request, runs the filters, then notifies the active
 * discoveries.
 */
internal class DiscoveredServiceOutput(
    private val sender: AgingDiscResultRepository,
    private val registry: DiscoverContainer
) : TypedResultOutput<DiscoveredResult> {
    /**
     * The iteration order of a HashSet is unspecified, so filters run in no fixed order.
     */
    val listeners = HashSet<ResultFilter>()
    override fun consume(event: DiscoveredResult) {
        event as DiscoverRequest
        val client = event.connection
        val deviceScope = event.serviceInfo
        val discResultId = event.resultKey
        // The third value depends on the connection: 300000 for net, 15000 for BLE, and 50000 for
        // any other.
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
        // beforeSave results are not checked, so a filter cannot stop the save.
        listeners.forEach { filter ->
            filter.beforeSave(
                SaveInfo(
                    event.serviceName,
                    serviceInfo = event.serviceInfo
                )
            )
        }
        // The signal is stored even if a dispatch filter fails below.
        sender.put(key)

        val msg = DispatchInfo(event.serviceName, serviceInfo = key.serviceInfo)
        // Any filter failing the dispatch stops the notification.
        listeners.forEach {
            val failure = it.beforeDispatch(msg).exceptionOrNull()
            if (failure != null) {
                Result.failure<Unit>(failure)
                // This exits consume, skipping the remaining filters and every callback. The
                // failure is not thrown to the caller.
                return
            }
        }
        registry.discoveries.map { it.value }.forEach { entry ->
            val options = entry as? ServiceDiscoveryOptions2 ?: return@forEach
            // A discovery without keepAlive is skipped once its end time is zero or less.
            // Discoveries with keepAlive are always notified.
            if (!options.config.keepAlive) {
                if (options.getDiscoveryEndTimeMillis() <= 0) {
                    return@forEach
                }
            }
            val handle = options.callback ?: return@forEach
            handle.onFound(key.buildResult())
        }
    }
}
