package nfc2

import android.content.Context
import app.ble3.BleEnvironment
import app.codec.CommonUtils
import app.contract.DeviceType2
import app.contract.DiscoveryClient
import app.contract.DiscoveryStrategy2
import app.contract.Plan
import app.contract.ServiceInfo2
import app.contract.WakeupDiscoveryClient
import app.di2.SettingsProvider
import app.di2.SystemSettingsReaderFactory
import app.di2.ToggleHolderFactory
import app.di2.TouchToggleStateProvider
import app.di3.ServiceContainer
import app.discovery.result.AgingDiscResultRepository
import app.discovery.result.CachedDiscResultCatcher
import app.discovery3.DiscoveredServiceInfo
import app.events.EventBusRegistry
import app.listener2.ServiceDiscCallback
import app.listener2.ServiceDiscoveryOptions2
import app.nfc2.NfcServiceMonitor
import app.split.SplitInfo
import app.toggle.ToggleHolder
import device.ServiceFilter
import discovery.output.DiscoveredResultRouter
import discovery4.DiscoverContainer
import hotspot.listener.StateCallback
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import moduledsl.buildConfig
import nfc.DalveLia
import nfc4.DalveLiaHandler
import nfc4.NfcChainCallbackJob
import nfcsettings.TouchToggleState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import peldato.config.DeviceFeatureReader
import settings.SettingsStore
import peldato.config.SystemSettingsReader
import sysevent.SysEventSource

/**
 * A tapped peer reaches the app that discovers it: the discovery core's NFC outputs (as DiscoveryCoreFactoryImpl
 * routes NfcResultEvent and NfcLostResultEvent) keep the tap's service in the result repository and tell the
 * discovering client that it was found, and on the away event that it was lost.
 */
@RunWith(RobolectricTestRunner::class)
class NfcResultOutputTest {
    private val savedDefinitions = HashMap(ServiceContainer.registry.container.definitions)
    private val source = SysEventSource()
    private val repository = AgingDiscResultRepository()
    private val container = DiscoverContainer(CachedDiscResultCatcher(repository))
    private val monitor by lazy {
        NfcServiceMonitor(BleEnvironment(DiscoveredResultRouter().apply {
            dispatchers[NfcResultEvent::class] = NfcResultOutput(container, repository)
            dispatchers[NfcLostResultEvent::class] = NfcLostResultOutput(container, repository)
        }), DalveLiaHandler.adapter)
    }

    @Before
    fun register() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { RuntimeEnvironment.getApplication() }
            single<StateCallback> { source }
            factory<EventBusRegistry> { EventBusRegistry(source) }
            single<DeviceFeatureReader> { DeviceFeatureReader(null) }
            single<SettingsStore>(definition = SettingsProvider(this))
            factory<ToggleHolder>(definition = ToggleHolderFactory)
            factory<TouchToggleState>(definition = TouchToggleStateProvider)
            factory<SystemSettingsReader>(definition = SystemSettingsReaderFactory)
        }))
    }

    @After
    fun restore() {
        DalveLiaHandler.adapter.packetReceivers.remove(monitor)
        DalveLiaHandler.adapter.lastPacket = null
        runBlocking { repository.scope.coroutineContext.job.cancelAndJoin() }
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(savedDefinitions)
    }

    @Test
    fun aTappedPeerIsKeptAndToldFoundThenLostToTheDiscoveringApp() {
        val told = LinkedBlockingQueue<String>()
        val options = ServiceDiscoveryOptions2("tap_share", "", ServiceFilter.SAME_SERVICE, Plan(DiscoveryStrategy2.NFC), 0)
        options.callback = object : ServiceDiscCallback {
            override fun onServiceFound(discoveredServiceInfo: DiscoveredServiceInfo) { told.put("found ${discoveredServiceInfo.serviceName}") }
            override fun onServiceLost(discoveredServiceInfo: DiscoveredServiceInfo) { told.put("lost ${discoveredServiceInfo.serviceName}") }
            override fun onStarted() {}
            override fun onStopped() {}
        }
        container.discoveringClients[DiscoveryClient("c", "com.example.share", 1)] = options
        assertEquals(true, runBlocking { monitor.dispatchRequest(options) }.getOrNull())

        NfcChainCallbackJob(DalveLiaHandler.adapter)(Result.success(DalveLia(DeviceType2.PHONE, 3, deviceId = "peer1")))
        assertEquals("found tap_share", told.poll(10, TimeUnit.SECONDS))
        assertEquals(1, repository.cachedTapServiceResults.size)

        DalveLiaHandler.adapter.processAway()
        assertEquals("lost tap_share", told.poll(10, TimeUnit.SECONDS))
    }

    @Test
    fun anAppThatAlsoWaitsAsAWakeupClientIsToldFoundOnce() {
        val told = LinkedBlockingQueue<String>()
        val options = ServiceDiscoveryOptions2("tap_share", "", ServiceFilter.SAME_SERVICE, Plan(DiscoveryStrategy2.NFC), 0)
        options.callback = object : ServiceDiscCallback {
            override fun onServiceFound(discoveredServiceInfo: DiscoveredServiceInfo) { told.put("found") }
            override fun onServiceLost(discoveredServiceInfo: DiscoveredServiceInfo) {}
            override fun onStarted() {}
            override fun onStopped() {}
        }
        // As DiscoverContainer.startDiscovery keeps a wakeup discovery: under its client and as a wakeup client.
        options.client = DiscoveryClient("c", "com.example.share", 1)
        container.discoveringClients[options.client] = options
        container.wakeupClients[WakeupDiscoveryClient("com.example.share", SplitInfo(ServiceInfo2("tap_share")))] = options
        assertEquals(true, runBlocking { monitor.dispatchRequest(options) }.getOrNull())

        NfcChainCallbackJob(DalveLiaHandler.adapter)(Result.success(DalveLia(DeviceType2.PHONE, 3, deviceId = "peer1")))
        assertEquals("found", told.poll(10, TimeUnit.SECONDS))
        assertEquals(null, told.poll(500, TimeUnit.MILLISECONDS))
    }

    @Test
    fun aTapThatAgesOutLeavesTheRepository() {
        val told = LinkedBlockingQueue<String>()
        val options = ServiceDiscoveryOptions2("tap_share", "", ServiceFilter.SAME_SERVICE, Plan(DiscoveryStrategy2.NFC), 0)
        options.callback = object : ServiceDiscCallback {
            override fun onServiceFound(discoveredServiceInfo: DiscoveredServiceInfo) { told.put("found") }
            override fun onServiceLost(discoveredServiceInfo: DiscoveredServiceInfo) {}
            override fun onStarted() {}
            override fun onStopped() {}
        }
        container.discoveringClients[DiscoveryClient("c", "com.example.share", 1)] = options
        assertEquals(true, runBlocking { monitor.dispatchRequest(options) }.getOrNull())
        NfcChainCallbackJob(DalveLiaHandler.adapter)(Result.success(DalveLia(DeviceType2.PHONE, 3, deviceId = "peer1")))
        assertEquals("found", told.poll(10, TimeUnit.SECONDS))

        // What the aging sweep does with the entry once it has expired.
        repository.removeLostResult(repository.cachedTapServiceResults.values.single())
        assertEquals(0, repository.cachedTapServiceResults.size)
    }
}
