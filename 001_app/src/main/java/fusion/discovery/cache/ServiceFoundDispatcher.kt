/*
 * Reacts to service nodes found for a package by launching that package's wakeup component. It
 * finds a matching persisted cache and uses that cache's stored wakeup to start the component with
 * the found node.
 */
package fusion.discovery.cache

import ancs.AncsConstants
import ancs.ServiceNodeListener
import app.launch.ComponentLaunchUtils
import app.log5.DiscLog
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceNode
import com.oplus.pantaconnect.discovery.fusionprovider.FusionProvider

class ServiceFoundDispatcher(private val fusionProvider: FusionProvider) : ServiceNodeListener {
    override fun onServiceNode(serviceNode: ServiceNode, packageName: String) {
        DiscLog.logWarningWithTag("FusionProvider", "onAncsServiceFound=$serviceNode, packageName=$packageName")
        // An entry matches when its key is a supported tag or equals the node's serviceId, and its
        // client package equals packageName; only the first match in map order is used.
        val fusionDiscoveryCache = fusionProvider.discoveryCacheMap.entries.find {
            (AncsConstants.SUPPORTED_TAGS.contains(it.key) || serviceNode.serviceId == it.key) && it.value.params.client.pkg == packageName
        }?.value
        // The else branch covers both a missing entry and an entry without wakeup.
        if (fusionDiscoveryCache?.params?.wakeup != null) {
            DiscLog.logErrorWithTag("FusionProvider", "startLaunchComponent for serviceId: ${serviceNode.serviceId}, packageName=$packageName, fusionDiscoveryCache=$fusionDiscoveryCache")
            ComponentLaunchUtils.launchComponent(fusionProvider.context.value, fusionDiscoveryCache.params.wakeup, serviceNode)
        } else {
            DiscLog.logErrorWithTag("FusionProvider", "fusionDiscoveryCache is null, wakeCacheMap=${fusionProvider.discoveryCacheMap}")
        }
    }
}
