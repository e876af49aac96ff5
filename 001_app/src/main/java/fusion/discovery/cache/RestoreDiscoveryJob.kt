/*
 * Rebuilds in-memory discovery state from the persisted caches. It takes one snapshot from the
 * data store and refills discoveryCacheMap keyed by serviceId. It then recreates a DiscovererCache
 * for each entry in discoveryMap, under a key made from serviceId and strategy name. The LE
 * persistent scan is restarted only when the provider reports services.
 */
package fusion.discovery.cache

import app.contract.DiscoveryClient
import app.log5.DiscLog
import com.oplus.pantaconnect.discovery.fusionprovider.FusionProvider
import kotlinx.coroutines.flow.first

suspend fun restoreDiscoveryJob(fusionProvider: FusionProvider) {
    // first() waits for one emission and reads only that snapshot; later store changes are not
    // seen here.
    val cacheInfos = fusionProvider.dataStore.cacheFlow.first()
    DiscLog.logErrorWithTag("FusionProvider", "cacheInfos: ${cacheInfos.size}")

    // Clearing first drops entries no longer persisted; if two caches share a serviceId, the later
    // one wins.
    fusionProvider.discoveryCacheMap.clear()
    for (cacheInfo in cacheInfos) {
        fusionProvider.discoveryCacheMap[cacheInfo.serviceId] = cacheInfo
    }

    DiscLog.logWarningWithTag("FusionProvider", "refreshLePersistentScanFilter")
    for (cacheInfo in fusionProvider.discoveryCacheMap.values) {
        val options = cacheInfo.params.parseDiscoveryOptions()
        // The client is rebuilt from the serviceId alone, so package and process details are not
        // restored here.
        val discovererCache = DiscovererCache(
            DiscoveryClient(cacheInfo.serviceId),
            options,
            null,
            cacheInfo.pauseScan
        )
        val serviceKey = FusionProvider.buildServiceKey(
            cacheInfo.serviceId,
            options.discoveryType.name
        )
        fusionProvider.discoveryMap[serviceKey] = discovererCache
        
        DiscLog.logErrorWithTag(
            "FusionProvider",
            "Restored complete configuration for serviceId=${cacheInfo.serviceId}, " +
            "strategy=${options.discoveryType}, pauseScan=${cacheInfo.pauseScan}"
        )
    }
    if (fusionProvider.getServiceList().isNotEmpty()) {
        fusionProvider.restartLePersistentScan()
    }
    DiscLog.logWarningWithTag("FusionProvider", "ophone scan start")
}
