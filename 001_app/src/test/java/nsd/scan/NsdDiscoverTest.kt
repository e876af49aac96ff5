package nsd.scan

import android.content.Context
import android.net.nsd.NsdManager
import app.ble3.BleEnvironment
import app.codec.CommonUtils
import app.contract.DiscoveryClient
import app.contract.DiscoveryStrategy2
import app.contract.Plan
import app.di3.ServiceContainer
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

/**
 * NSD device discovery as the discovery core builds it: clients share one DNS-SD discovery of `_http._tcp`
 * under the multicast lock, which runs until the last client stops.
 */
@RunWith(RobolectricTestRunner::class)
class NsdDiscoverTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)

    @After
    fun restore() {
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
}
