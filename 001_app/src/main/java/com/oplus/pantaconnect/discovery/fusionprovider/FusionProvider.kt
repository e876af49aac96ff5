package com.oplus.pantaconnect.discovery.fusionprovider

import ancs.AncsClient
import android.content.Context
import com.oplus.pantaconnect.fusionservice.FusionDiscoveryCache
import connservice.ConnServicePublisher
import connservice.ConnServiceSubscriber
import fusion.discovery.cache.ContextResolver
import fusion.discovery.cache.DiscovererCache
import fusion.discovery.cache.PublishServiceEvent
import fusion.discovery.cache.updateServiceScanStateCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import talmeto.FusionCacheDataStore
import java.util.concurrent.ConcurrentHashMap

/**
 * The fusion discovery and publish state of the process: one instance, made by
 * DiscoveryCoreFactoryImpl and kept in [instance]. The jobs of fusion.discovery.cache work on it.
 */
class FusionProvider internal constructor(
    internal val publisher: ConnServicePublisher,
    internal val subscriber: ConnServiceSubscriber,
    val ancsClient: AncsClient
) {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    val context: Lazy<Context> = lazy(ContextResolver.instance)

    /** The discovery caches kept on disk across restarts. */
    val dataStore: FusionCacheDataStore by lazy { FusionCacheDataStore(context.value) }

    /** Running discoveries, keyed by [buildServiceKey]. */
    internal val discoveryMap = ConcurrentHashMap<String, DiscovererCache>()

    /** Stored discovery caches, keyed by serviceId. */
    val discoveryCacheMap = ConcurrentHashMap<String, FusionDiscoveryCache>()

    /** Publish state events; an entity made from null tells collectors to stop all. */
    val channel = MutableSharedFlow<PublishServiceEvent>()

    /** Turns the scan of a stored service on or off (its pause flag is the opposite). */
    suspend fun applyServiceScanState(serviceId: String, shouldScan: Boolean) =
        updateServiceScanStateCoroutine(this, serviceId, shouldScan)

    companion object {
        @Volatile
        var instance: FusionProvider? = null

        /** "serviceId_STRATEGY": the serviceId is the text before the first underscore. */
        fun buildServiceKey(serviceId: String, strategyName: String): String = "${serviceId}_$strategyName"

        fun splitServiceKey(key: String): List<String> = key.split("_", limit = 2)
    }
}
