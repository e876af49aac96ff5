package talmeto

import com.oplus.pantaconnect.fusionservice.FusionDiscoveryCache
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The fusion discovery caches kept on disk: unregistering a service drops its caches and keeps the others. */
@RunWith(RobolectricTestRunner::class)
class FusionCacheDataStoreTest {

    @Test
    fun removingAServiceDropsOnlyItsCaches() = runBlocking {
        val store = FusionCacheDataStore(RuntimeEnvironment.getApplication())
        store.dataStore.updateData { list ->
            list.toBuilder().addAllCaches(listOf("a", "b", "a").map { FusionDiscoveryCache.newBuilder().setServiceId(it).build() }).build()
        }

        store.removeFusionCache("a")

        assertEquals(listOf("b"), store.cacheFlow.first().map { it.serviceId })
    }
}
