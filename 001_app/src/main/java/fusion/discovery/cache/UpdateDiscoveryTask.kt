/*
 * Takes a service id and its discoverer cache entry. An entry whose options carry wakeup data
 * stays in place but loses its listener, both on the cache and on the ANCS task registered for the
 * client's package. Any other entry is removed from the provider's discovery map.
 */
package fusion.discovery.cache

import app.log5.DiscLog
import com.oplus.pantaconnect.discovery.fusionprovider.FusionProvider

internal class UpdateDiscoveryTask(private val provider: FusionProvider) : (String, DiscovererCache) -> Unit {
    override operator fun invoke(serviceId: String, cache: DiscovererCache) {
        val options = cache.options
        val wakeup = options.wakeup
        if (wakeup != null) {
            cache.callback = null
            val ancsClient = provider.ancsClient
            val client = cache.client
            DiscLog.logErrorWithTag("AncsClient", "updateDiscoveryTask, client=" + client + ", description=stopRegisterServiceByPid")
            val tasks = ancsClient.tasks
            // Tasks are keyed by package name, so an empty task map or a package with no task
            // leaves the ANCS side unchanged.
            if (!tasks.isEmpty() && client != null) {
                val entry = tasks[client.packageName]
                if (entry != null) {
                    entry.listener = null
                }
            }
        } else {
            provider.discoveryMap.remove(serviceId)
        }
    }
}
