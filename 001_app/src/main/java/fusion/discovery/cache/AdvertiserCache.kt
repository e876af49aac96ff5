/*
 * Holds one discovery client together with its optional device-found listener callback.
 */
package fusion.discovery.cache

import app.advertise.DeviceFoundListener
import app.contract.DiscoveryClient

data class AdvertiserCache(
    val client: DiscoveryClient,
    val callback: DeviceFoundListener?
)
