package app.blr

import app.contract.DiscoveryClient
import java.util.concurrent.ConcurrentHashMap
import app.proto.PantaUtils
import app.request.BeaconSession
import discovery.usecase.stopServiceDiscovery

fun BlrDiscover.stopAllDiscoverTask() {
    // Each map is copied and then cleared before stopping, so entries added after the clear are
    // neither stopped nor removed here.
    val blrCopy = ConcurrentHashMap<DiscoveryClient, BeaconSession>(queryDiscoveries)
    queryDiscoveries.clear()
    val bleCopy = ConcurrentHashMap<DiscoveryClient, BeaconSession>(replyDiscoveries)
    replyDiscoveries.clear()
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
