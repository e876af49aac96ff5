/*
 * Builds a persisted discovery record for one service and stores it both in the provider's
 * in-memory map and in its data store. The caller's identity becomes an InternalAgentClient whose
 * role is always Seeker, and the scan options become FusionDiscoveryParams. Any discovery filter
 * is attached, with each LE scan filter stored as bytes. The map entry for a serviceId is
 * replaced, while the data store update appends another cache entry. The earlier cache, when
 * given, supplies only its pauseScan flag.
 */
package fusion.discovery.cache

import android.os.Parcel
import app.contract.DiscoveryClient
import app.log5.DiscLog
import com.google.protobuf.ByteString
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.agents.Role
import com.oplus.pantaconnect.discovery.discover.FusionServiceDiscOptions
import com.oplus.pantaconnect.sdk.discovery.fusion.ScanCallbackType
import com.oplus.pantaconnect.discovery.fusionprovider.FusionProvider
import com.oplus.pantaconnect.fusionservice.DiscoveryFilterParams
import com.oplus.pantaconnect.fusionservice.FusionDiscoveryCache
import com.oplus.pantaconnect.fusionservice.FusionDiscoveryParams
import com.oplus.pantaconnect.fusionservice.ScanCallbackTypeParams

/**
 * Suspends because the data store update at the end suspends; the map write happens before it, so
 * a failed update leaves the map already changed.
 */
suspend fun addToDataStoreJob(
    clientInfo: DiscoveryClient,
    serviceId: String,
    options: FusionServiceDiscOptions,
    fusionProvider: FusionProvider,
    fusionDiscoveryCache: FusionDiscoveryCache?
) {
    // The serviceId doubles as the channel name, and the package name fills both pkg and app name.
    val client = InternalAgentClient.newBuilder()
        .setAgentId(clientInfo.clientId)
        .setPkg(clientInfo.packageName)
        .setPid(clientInfo.processId)
        .setChannelName(serviceId)
        .setAppName(clientInfo.packageName)
        .setRole(Role.Seeker)
        .build()
    val wakeup = options.wakeup
    val discoveryFilter = options.discoveryFilter
    // With no discovery filter, filterParam stays null and the params get no filter.
    val filterParam = if (discoveryFilter != null) {
        // Each LE scan filter is serialized as its marshalled Parcel bytes
        val leScanFilter = discoveryFilter.leScanFilter
        // A null or empty filter list yields null, so the params still carry the filter type but
        // no LE scan filters.
        val leScanFilters = if (!leScanFilter.isNullOrEmpty()) {
            val list = ArrayList<ByteString>()
            for (filter in discoveryFilter.leScanFilter!!) {
                // Each filter gets its own Parcel, which is recycled once its bytes are copied.
                val parcel = Parcel.obtain()
                filter.writeToParcel(parcel, 0)
                list.add(ByteString.copyFrom(parcel.marshall()))
                parcel.recycle()
            }
            list
        } else {
            null
        }
        DiscLog.logWarningWithTag(
            "FusionServiceUtils",
            "DiscoveryFilter.toParams, DiscoveryFilter type: ${discoveryFilter.filterType.ordinal}, scan filter num: ${leScanFilters?.size} "
        )
        val filterBuilder = DiscoveryFilterParams.newBuilder()
            .setFilterType(discoveryFilter.filterType.ordinal)
        if (leScanFilters != null) {
            filterBuilder.addAllLeScanFilters(leScanFilters)
        }
        filterBuilder.build()
    } else {
        null
    }
    // An exhaustive when over the three callback types; a new ScanCallbackType value will not
    // compile until it gets a branch here.
    val callbackTypeParams = when (options.callbackType) {
        ScanCallbackType.FIRST_MATCH -> ScanCallbackTypeParams.FIRST_MATCH
        ScanCallbackType.ALL_MATCHES -> ScanCallbackTypeParams.ALL_MATCHES
        ScanCallbackType.MATCH_LOST -> ScanCallbackTypeParams.MATCH_LOST
    }
    val params = FusionDiscoveryParams.newBuilder()
        .setClient(client)
        .setDiscoveryStrategy(options.discoveryType)
        .setAcceptStickyResult(options.acceptStickyResult)
        .setStickyTTL(options.stickyTTL)
        .setScreenOffDiscoverable(options.screenOffDiscoverable)
        .setCallbackType(callbackTypeParams)
        .setDurationMillis(options.duration)
        .setInterval(options.interval)
        .setMinRssi(options.minRssi)
    // Protobuf builder setters reject null, so optional fields are set only when present.
    if (wakeup != null) {
        params.setWakeup(wakeup)
    }
    if (filterParam != null) {
        params.setDiscoveryFilter(filterParam)
    }
    val cache = FusionDiscoveryCache.newBuilder()
        .setServiceId(serviceId)
        .setParams(params.build())
    // Without an earlier cache, pauseScan keeps its protobuf default.
    if (fusionDiscoveryCache != null) {
        cache.setPauseScan(fusionDiscoveryCache.pauseScan)
    }
    val infoCache = cache.build()
    DiscLog.logErrorWithTag("FusionProvider", "save wakeup info for serviceId: $serviceId, options:${options.wakeup}")
    fusionProvider.discoveryCacheMap[serviceId] = infoCache
    fusionProvider.dataStore.dataStore.updateData {
        it.toBuilder().addCaches(infoCache).build()
    }
}
