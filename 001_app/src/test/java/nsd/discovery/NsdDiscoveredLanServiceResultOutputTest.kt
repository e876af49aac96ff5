package nsd.discovery

import app.contract.DiscoveryClient
import app.contract.DiscoveryStrategy2
import app.contract.Plan
import app.discovery.result.AgingDiscResultRepository
import app.discovery.result.CachedDiscResultCatcher
import app.discovery.result.ConnMetadata
import app.discovery.result.DiscoveryConfig
import app.discovery3.DiscoveredDeviceInfo
import app.listener2.DeviceDiscoveryOptions
import app.listener2.DiscCallbackExtended
import app.listener2.DiscParam
import com.oplus.peldato.PeldaToApplication
import discovery4.DiscoverContainer
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The LAN service output of NSD discovery: a LAN service found is cached as a pending connect under the name it
 * came from, and told to each discovering client whose discovery window is still open, not to one whose window
 * has closed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class NsdDiscoveredLanServiceResultOutputTest {

    private val cache = AgingDiscResultRepository()

    // Saving the first result starts the cache's aging loop.
    @After
    fun stopAging() = cache.scope.cancel()

    private fun client(name: String, durationMillis: Long, heard: LinkedBlockingQueue<Pair<String, DiscoveredDeviceInfo>>) =
        DeviceDiscoveryOptions(emptySet(), Plan(DiscoveryStrategy2.NSD), DiscParam(durationMillis, 0), 0).apply {
            client = DiscoveryClient(name)
            callback = object : DiscCallbackExtended {
                override fun onDeviceInfoFound(discoveredDeviceInfo: DiscoveredDeviceInfo) { heard += name to discoveredDeviceInfo }
                override fun onDeviceInfoLost(discoveredDeviceInfo: DiscoveredDeviceInfo) {}
                override fun onStarted() {}
                override fun onStopped() {}
            }
        }

    @Test
    fun aFoundLanServiceIsCachedAndToldToOpenDiscoveries() {
        val store = DiscoverContainer(CachedDiscResultCatcher(cache))
        val heard = LinkedBlockingQueue<Pair<String, DiscoveredDeviceInfo>>()
        listOf(client("open", 60_000, heard), client("closed", 0, heard)).forEach { store.discoveringClients[it.client] = it }

        val entry = LanServiceEntry("lan_service_7", "Study PC", ConnMetadata.NsdConn("192.168.1.7", 8080, "_http._tcp"),
            DiscoveryConfig.NsdDisc("_http._tcp"), 85, "lan_service_7._http._tcp")
        NsdDiscoveredLanServiceResultOutput(cache, store).consume(entry)

        val (who, info) = heard.poll(10, TimeUnit.SECONDS)!!
        assertEquals("open", who)
        assertEquals(listOf("lan_service_7", "Study PC"), listOf(info.deviceInfoId, info.deviceInfoName))
        assertNull(heard.poll(300, TimeUnit.MILLISECONDS))
        assertEquals("Study PC", cache.cachedNsdResults.values.single { it.key.value == "lan_service_7" }.name)
    }
}
