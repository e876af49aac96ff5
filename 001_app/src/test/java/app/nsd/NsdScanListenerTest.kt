package app.nsd

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import app.ble3.BleEnvironment
import app.codec.CommonUtils
import app.contract.DiscoveryClient
import app.contract.DiscoveryStrategy2
import app.contract.Plan
import app.di3.ServiceContainer
import app.discovery.result.DiscoveredResult
import app.listener2.DeviceDiscoveryOptions
import app.listener2.DiscParam
import discovery.output.DiscoveredResultRouter
import discovery.output.TypedResultOutput
import java.net.InetAddress
import kotlinx.coroutines.runBlocking
import moduledsl.buildConfig
import nsd.NsdEnumerationScanner
import nsd.discovery.LanServiceEntry
import nsd.discovery.ServiceRemovedEvent
import nsd.scan.NsdDiscover
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A LAN service that NSD discovery finds is resolved, and its TXT record reaches the discovery output as the
 * device it announces; services of other names are dropped, and a lost service is reported as removed.
 */
@RunWith(RobolectricTestRunner::class)
class NsdScanListenerTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)

    @After
    fun restore() {
        MulticastLocks.scanLockToggle(false)
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    private fun service(name: String) = NsdServiceInfo().apply { serviceName = name; serviceType = "._http._tcp." }

    @Test
    fun aFoundLanServiceIsResolvedIntoTheDeviceItAnnounces() {
        val context: Context = RuntimeEnvironment.getApplication()
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<Context> { context } }))
        val results = mutableListOf<DiscoveredResult>()
        val router = DiscoveredResultRouter()
        val output = object : TypedResultOutput<DiscoveredResult> {
            override fun consume(result: DiscoveredResult) { results.add(result) }
        }
        router.handlersByType[LanServiceEntry::class] = output
        router.handlersByType[ServiceRemovedEvent::class] = output
        val listener = NsdScanListener(BleEnvironment(router))
        val scanner = NsdEnumerationScanner(listener, MulticastLocks.scanLockToggle)
        listener.listener = scanner
        val options = DeviceDiscoveryOptions(emptySet(), Plan(DiscoveryStrategy2.NSD), DiscParam(0, 0), 0)
            .apply { client = DiscoveryClient("a") }
        assertTrue(runBlocking { NsdDiscover(scanner).dispatchRequest(options) }.getOrThrow())

        val found = service("lan_service_1")
        listener.onServiceFound(found)
        val resolve = shadowOf(context.getSystemService(NsdManager::class.java)).getResolveListeners(found)!!.single()
        resolve.onServiceResolved(service("lan_service_1").apply {
            host = InetAddress.getByName("192.168.1.5")
            setAttribute("name", "506164") // "Pad" in hex
            setAttribute("class", "85")
            setAttribute("port", "8080")
        })
        resolve.onServiceResolved(service("printer").apply { host = InetAddress.getByName("192.168.1.6") })
        val entry = results.single() as LanServiceEntry
        assertEquals(listOf("Pad", "192.168.1.5", 8080, "lan_service_1"),
            listOf(entry.nickName, entry.metadata.address, entry.metadata.port, entry.fullName))

        listener.onServiceLost(found)
        assertTrue(results.last() is ServiceRemovedEvent)
    }
}
