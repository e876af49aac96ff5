package nsd.scan

import android.content.Context
import android.net.nsd.NsdManager
import app.ble3.BleEnvironment
import app.codec.CommonUtils
import app.contract.DiscoveryClient
import app.contract.DiscoveryStrategy2
import app.contract.Plan
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import app.listener2.DeviceDiscoveryOptions
import app.listener2.DiscParam
import app.listener2.DiscoveryOptions2
import app.nsd.MulticastLocks
import app.nsd.NsdScanListener
import discovery.output.DiscoveredResultRouter
import kotlinx.coroutines.runBlocking
import moduledsl.buildConfig
import nsd.NsdEnumerationScanner
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sysevent.SysEvent
import sysevent.SysEventSource
import sysevent.SysEventTopic

/**
 * NSD device discovery as the discovery core builds it: clients share one DNS-SD discovery of `_http._tcp`
 * under the multicast lock, which runs until the last client stops; Wi-Fi turning off, the Wi-Fi network's loss, the
 * quick device connect switch turning off and the screen turning off, as their receivers post them, stop it.
 */
@RunWith(RobolectricTestRunner::class)
class NsdDiscoverTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)

    @After
    fun restore() {
        discover.release()
        MulticastLocks.scanLockToggle(false)
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    private val context: Context = RuntimeEnvironment.getApplication()
    private val listener = NsdScanListener(BleEnvironment(DiscoveredResultRouter()))
    private val scanner = NsdEnumerationScanner(listener, MulticastLocks.scanLockToggle)
    private val discover = NsdDiscover(scanner)

    private fun options(id: String) = DeviceDiscoveryOptions(emptySet(), Plan(DiscoveryStrategy2.NSD), DiscParam(0, 0), 0)
        .apply { client = DiscoveryClient(id) }

    @Before
    fun wire() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<Context> { context } }))
        listener.listener = scanner
    }

    @Test
    fun clientsShareOneDiscoveryThatStopsWithTheLast() {
        val nsd = shadowOf(context.getSystemService(NsdManager::class.java))
        fun discoveries() = nsd.getDiscoveryListeners("_http._tcp")?.size ?: 0

        assertTrue(runBlocking { discover.dispatchRequest(options("a")) }.getOrThrow())
        assertTrue(runBlocking { discover.dispatchRequest(options("b")) }.getOrThrow())
        assertEquals(1, discoveries())
        assertTrue(MulticastLocks.scanLock.value!!.isHeld)

        assertTrue(discover.isDispatchable(DiscoveryClient("a")))
        assertFalse(discover.isDispatchable(DiscoveryClient("a")))
        assertEquals(1, discoveries())
        assertTrue(discover.isDispatchable(DiscoveryClient("b")))
        assertEquals(0, discoveries())
        assertFalse(MulticastLocks.scanLock.value!!.isHeld)

        // Only device discovery options are served.
        val other = DiscoveryOptions2(Plan(DiscoveryStrategy2.NSD), "ServiceDiscoveryOptions", false)
        assertTrue(runBlocking { discover.dispatchRequest(other) }.isFailure)
        assertEquals(0, discover.getDispatchResult(other))
        assertEquals(100, discover.getDispatchResult(options("c")))
    }

    @Test
    fun aDiscoveryThatFailsToStartReleasesTheLockForTheNextRequest() {
        assertTrue(runBlocking { discover.dispatchRequest(options("a")) }.getOrThrow())
        listener.onStartDiscoveryFailed("_http._tcp", 0)
        assertFalse(MulticastLocks.scanLock.value!!.isHeld)
        assertTrue(runBlocking { discover.dispatchRequest(options("b")) }.getOrThrow())
        assertTrue(MulticastLocks.scanLock.value!!.isHeld)
    }

    @Test
    fun systemEventsStopTheRunningDiscovery() {
        val source = SysEventSource()
        // The bus each of its system-event watchers subscribes through, as the program's module defines it.
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            factory<EventBusRegistry> { EventBusRegistry(source) }
        }))
        discover.create()
        listOf(SysEventTopic.WifiDisabled, SysEventTopic.WifiLost, SysEventTopic.Topic90, SysEventTopic.Topic96).forEachIndexed { i, topic ->
            assertTrue(runBlocking { discover.dispatchRequest(options("nsd-$i")) }.getOrThrow())
            assertEquals(setOf("_http._tcp"), scanner.serviceTypes)
            source.onEvent(SysEvent(topic, null))
            // The handler runs on the event source's own coroutine: wait for the scanner to drop its service type.
            val deadline = System.currentTimeMillis() + 10_000
            while (synchronized(scanner) { scanner.serviceTypes.isNotEmpty() } && System.currentTimeMillis() < deadline) Thread.yield()
            assertTrue("$topic stops the discovery", synchronized(scanner) { scanner.serviceTypes.isEmpty() })
            assertTrue(discover.tasks.isEmpty())
        }
    }
}
