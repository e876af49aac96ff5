package discovery.output

import android.content.Context
import app.codec.CommonUtils
import app.contract.DeviceType2
import app.contract.ProtocolDeviceId
import app.di3.ServiceContainer
import app.discovery.result.AgingDiscResultRepository
import app.discovery.result.AgingEntry
import app.discovery.result.CachedDiscResultCatcher
import app.discovery3.DeviceConfig
import app.discovery3.DiscoveredDeviceInfo
import app.listener2.AbstractDiscCallback
import app.discovery.result.ConnMetadata
import app.discovery.result.DiscoveryConfig
import app.events.EventBusRegistry
import app.listener2.DiscResultId
import com.oplus.peldato.PeldaToApplication
import discovery4.DiscoverContainer
import hotspot.listener.StateCallback
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import sysevent.SysEvent
import sysevent.SysEventSource
import sysevent.SysEventTopic

/**
 * The LAN announce output watches the Wi-Fi connection from its creation: once WifiNetworkCallback reports the
 * Wi-Fi network lost, every cached SDP announce result is dropped from the result repository and reported lost.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SdpAnnounceResultOutputTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val source = SysEventSource()

    @Before
    fun register() {
        val context: Context = RuntimeEnvironment.getApplication()
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { context }
            single<StateCallback> { source }
            factory<EventBusRegistry> { EventBusRegistry(source) }
        }))
    }

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    @Test
    fun losingTheWifiNetworkDropsTheCachedAnnounceResults() {
        val repository = AgingDiscResultRepository()
        val output = SdpAnnounceResultOutput(repository, DiscoverContainer(CachedDiscResultCatcher(repository)))
        repository.sdpSource = output
        val lost = CountDownLatch(1)
        output.deviceInfoCallback = object : AbstractDiscCallback() {
            override fun onDeviceInfoFound(discoveredDeviceInfo: DiscoveredDeviceInfo) {}
            override fun onDeviceInfoLost(discoveredDeviceInfo: DiscoveredDeviceInfo) = lost.countDown()
            override fun onServiceFound(deviceConfig: DeviceConfig) {}
            override fun onServiceLost(deviceConfig: DeviceConfig) {}
        }
        val key = DiscResultId("sdp/ann-0a0b0c0d0e0f")
        repository.cachedSdpResults[key] = AgingEntry.PendingLink(key, "Tablet", DeviceType2.ALL,
            ProtocolDeviceId(ByteArray(6)), ConnMetadata.LanConn("192.0.2.7", 9000), DiscoveryConfig.LanDisc(),
            null, "sdp", null, 60_000)
        assertEquals(1, repository.getCachedSdpDeviceResults().size)

        source.onEvent(SysEvent(SysEventTopic.WifiLost, null))

        assertTrue(lost.await(10, TimeUnit.SECONDS))
        // The repository reports the loss before it drops the entry: the drop is waited for (bounded).
        val deadline = System.currentTimeMillis() + 5_000
        while (repository.getCachedSdpDeviceResults().isNotEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertTrue(repository.getCachedSdpDeviceResults().isEmpty())
    }
}
