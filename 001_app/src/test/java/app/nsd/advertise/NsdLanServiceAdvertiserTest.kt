package app.nsd.advertise

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import app.advertise.DeviceAdvertiseOptions
import app.advertise.NsdModelIdAdvertiseOptions
import app.codec.CommonUtils
import app.contract.DiscoveryClient
import app.contract.DiscoveryStrategy2
import app.contract.Plan
import app.di3.ServiceContainer
import kotlinx.coroutines.runBlocking
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The NSD advertisement of the device's LAN service, as the discovery core hands NSD model-id advertisements to it:
 * the service is registered under its fixed name, type and port with the model-id payload in its TXT record, the
 * start succeeds once NSD reports it registered, a new start first unregisters the running one, and stopping ends
 * the advertisement.
 */
@RunWith(RobolectricTestRunner::class)
class NsdLanServiceAdvertiserTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    @Test
    fun registersTheLanServiceAndRestartsOnANewStart() = runBlocking<Unit> {
        val context: Context = RuntimeEnvironment.getApplication()
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<Context> { context } }))
        val toggles = mutableListOf<Boolean>()
        val advertiser = NsdLanServiceAdvertiser { toggles.add(it); Result.success(Unit) }
        fun options(port: Int) = DeviceAdvertiseOptions(NsdModelIdAdvertiseOptions(byteArrayOf(0x12, 0x34), port))
            .apply { plan = Plan(DiscoveryStrategy2.NSD); client = DiscoveryClient("a") }
        val nsd = shadowOf(context.getSystemService(NsdManager::class.java))
        val key = NsdServiceInfo().apply { serviceName = "lan_service_"; serviceType = "_http._tcp" }
        fun txt(info: NsdServiceInfo) = listOf("data", "port").map { String(info.attributes[it]!!) }

        // Robolectric's NSD reports each registration as registered.
        assertTrue(advertiser.startAdvertise(options(8080)).getOrThrow())
        val first = nsd.getRegistrationListener(key)!!
        val registered = nsd.getRegisteredServiceInfo(first)!!
        assertEquals(46888, registered.port)
        assertEquals(listOf("1234", "8080"), txt(registered))
        assertEquals(true, toggles.first())

        // A new start unregisters the running advertisement before it registers its own.
        assertTrue(advertiser.startAdvertise(options(9090)).getOrThrow())
        assertNull(nsd.getRegisteredServiceInfo(first))
        val second = nsd.getRegistrationListener(key)!!
        assertEquals(listOf("1234", "9090"), txt(nsd.getRegisteredServiceInfo(second)!!))
        assertTrue(false in toggles)
        advertiser.stopAll(app.contract.ErrorCode2.NSD_ADVERTISE_FAILED_RESTART_REQUEST)
        assertNull(nsd.getRegisteredServiceInfo(second))
    }
}
