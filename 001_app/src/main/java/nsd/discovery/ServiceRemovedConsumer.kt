/*
 * Handles removal events synchronously by dropping every cached result whose key value equals the
 * event's device key; when nothing matches, nothing is removed.
 */
package nsd.discovery

import app.discovery.result.AgingDiscResultRepository
import app.discovery.result.DiscoveredResult
import discovery.output.TypedResultOutput

class ServiceRemovedConsumer(
    private val cacheRepository: AgingDiscResultRepository
) : TypedResultOutput<DiscoveredResult> {

    override fun consume(result: DiscoveredResult) {
        val event = result as ServiceRemovedEvent
        val matches = cacheRepository.getCachedDeviceResults().filter { it.key.value == event.deviceKey }
        matches.forEach { cacheRepository.removeLostResult(it) }
    }

}
