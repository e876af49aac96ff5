package discovery.core.output

import app.codec.CommonUtils
import app.contract.DiscoveryClient
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import app.contract.Plan
import app.contract.ServiceInfo2
import app.contract.WakeupDiscoveryClient
import app.discovery.result.AgingDiscResultRepository
import app.discovery.result.CachedDiscResultCatcher
import app.discovery.result.ConnMetadata
import app.discovery.result.DiscoveryConfig
import app.discovery3.DiscoveredServiceInfo
import app.listener2.DiscResultId
import app.listener2.ServiceDiscCallback
import app.listener2.ServiceDiscoveryOptions2
import app.split.SplitInfo
import device.ServiceFilter
import hotspot.listener.StateCallback
import moduledsl.buildConfig
import discovery4.DiscoverContainer
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import lan.discovery.DistanceDiscoveredResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sysevent.SysEventSource
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The distance of a detected iPhone (the discovery core's DistanceDiscoveredResult output): it is kept in the result
 * repository as an "ios_detection" beacon result under the device's key, and each discovering service client and
 * each wakeup client of another package is told of it with its distance.
 */
@RunWith(RobolectricTestRunner::class)
class DiscoveryResultDispatcherTest {

    private val repository = AgingDiscResultRepository()
    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val source = SysEventSource()

    // The repository's aging timer, started by the first saved result, hears system events.
    @Before
    fun register() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<StateCallback> { source }
            factory<EventBusRegistry> { EventBusRegistry(source) }
        }))
    }

    @After
    fun stopAging() {
        runBlocking { repository.scope.coroutineContext.job.cancelAndJoin() }
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    private fun options(pkg: String, told: LinkedBlockingQueue<String>) =
        ServiceDiscoveryOptions2("ios_detection", "", ServiceFilter.SAME_SERVICE, Plan(), 0).also {
            it.client = DiscoveryClient("c", pkg, 1)
            it.callback = object : ServiceDiscCallback {
                override fun onServiceFound(discoveredServiceInfo: DiscoveredServiceInfo) {
                    told.add("$pkg ${discoveredServiceInfo.serviceName} ${discoveredServiceInfo.signalStrength}")
                }
                override fun onServiceLost(discoveredServiceInfo: DiscoveredServiceInfo) {}
                override fun onStarted() {}
                override fun onStopped() {}
            }
        }

    @Test
    fun aDistanceResultIsKeptAndToldToTheDiscoveringClients() {
        val container = DiscoverContainer(CachedDiscResultCatcher(repository))
        val told = LinkedBlockingQueue<String>()
        val discovering = options("com.example.a", told)
        container.discoveringClients[discovering.client] = discovering
        container.wakeupClients[WakeupDiscoveryClient("com.example.b", SplitInfo(ServiceInfo2("ios_detection")))] =
            options("com.example.b", told)

        DiscoveryResultDispatcher(container, repository).consume(DistanceDiscoveredResult("iphone-1", "iPhone",
            ConnMetadata.BleConn("AA:BB:CC:DD:EE:FF"), DiscoveryConfig.BleDisc(-50), 1.5f))

        val heard = setOf(told.poll(10, TimeUnit.SECONDS), told.poll(10, TimeUnit.SECONDS))
        assertEquals(setOf("com.example.a ios_detection 1.5", "com.example.b ios_detection 1.5"), heard)
        assertNotNull(repository.cachedDistanceServiceResults[DiscResultId("iphone-1")])
    }
}
