/*
 * Persists the fusion discovery cache list in one protobuf file and exposes it as a flow of lists.
 * cacheFlow wraps the DataStore's data flow and copies each emitted proto's caches into a new
 * copy-on-write list, while writes go through updateData.
 */
package talmeto

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.DataStoreFactory
import com.oplus.pantaconnect.discovery.fusionprovider.persistence.FusionDiscoveryCacheSerializer
import com.oplus.pantaconnect.fusionservice.FusionDiscoveryCache
import com.oplus.pantaconnect.fusionservice.FusionDiscoveryCacheListProto
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FusionCacheDataStore(
    context: Context
) {

    /**
     * Built on construction. DataStore allows one active instance per file in a process, so keep a
     * single instance of this class.
     */
    val dataStore: DataStore<FusionDiscoveryCacheListProto> =
        DataStoreFactory.create(
            serializer = FusionDiscoveryCacheSerializer
        ) {
            File(
                context.filesDir,
                "datastore/fusion_disc_prefs.pb"
            )
        }

    val cacheFlow: Flow<CopyOnWriteArrayList<FusionDiscoveryCache>> =
        CacheListFlow(dataStore.data)

    /** Drops every stored cache of [serviceId]. */
    suspend fun removeFusionCache(serviceId: String) {
        // updateData runs this transform atomically. It keeps every entry whose id differs, so
        // unlike the first-match removal in RemoveFusionCacheContinuation, all duplicates go.
        dataStore.updateData { list ->
            FusionDiscoveryCacheListProto.newBuilder()
                .addAllCaches(list.cachesList.filter { it.serviceId != serviceId })
                .build()
        }
    }

    // Maps each stored proto to a fresh copy-on-write list of its caches.
    private class CacheListFlow(
        private val flow: Flow<FusionDiscoveryCacheListProto>
    ) : Flow<CopyOnWriteArrayList<FusionDiscoveryCache>> {

        override suspend fun collect(
            collector: FlowCollector<CopyOnWriteArrayList<FusionDiscoveryCache>>
        ) {
            flow.collect(
                CacheListMapper(collector)
            )
        }

        private class CacheListMapper(
            private val collector: FlowCollector<CopyOnWriteArrayList<FusionDiscoveryCache>>
        ) : FlowCollector<FusionDiscoveryCacheListProto> {

            override suspend fun emit(
                value: FusionDiscoveryCacheListProto
            ) {

                // A new list for each emission lets collectors change it without touching the
                // stored proto.
                val newList = CopyOnWriteArrayList<FusionDiscoveryCache>()

                value.cachesList.forEach {
                    newList.add(it)
                }

                collector.emit(newList)
            }
        }
    }
}
