/*
 * Discoverer state: the client and its discovery options are fixed, while the listener and the
 * pause-scan flag can be changed in place.
 */
package fusion.discovery.cache

import app.contract.DiscoveryClient
import com.oplus.pantaconnect.discovery.discover.FusionServiceDiscOptions
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceListener

internal data class DiscovererCache(
    val client: DiscoveryClient,
    val options: FusionServiceDiscOptions,
    var callback: ServiceListener?,
    var pauseScan: Boolean
)
