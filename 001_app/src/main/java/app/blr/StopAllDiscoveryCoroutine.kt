package app.blr

import app.contract.DiscoveryClient
import java.util.concurrent.ConcurrentHashMap
import app.proto.PantaUtils
import app.request.BeaconSession
import discovery.usecase.stopServiceDiscovery

fun BlrDiscover.stopAllDiscoverTask() {
    // Each map is copied and only the copied entries are removed before stopping, so entries added
    // after the copy are neither stopped nor removed here.
    val blrCopy = ConcurrentHashMap<DiscoveryClient, BeaconSession>(queryDiscoveries)
    for ((k, v) in blrCopy) queryDiscoveries.remove(k, v)
    val bleCopy = ConcurrentHashMap<DiscoveryClient, BeaconSession>(replyDiscoveries)
    for ((k, v) in bleCopy) replyDiscoveries.remove(k, v)
    for (entry in blrCopy.entries) {
        logger.warn(
            "stop blr query discovery client: " + PantaUtils.describeDeviceKey(
                entry.key
            )
        )
        // Each stopped entry releases its taldenia name, so the channel closes after the last one.
        releaseTaldeniaContract(entry.value.serviceName)
        stopServiceDiscovery(entry.key)
    }
    for (entry in bleCopy.entries) {
        logger.warn(
            "stop blr reply discovery client: " + PantaUtils.describeDeviceKey(
                entry.key
            )
        )
        releaseTaldeniaContract(entry.value.serviceName)
        stopServiceDiscovery(entry.key)
    }
}
