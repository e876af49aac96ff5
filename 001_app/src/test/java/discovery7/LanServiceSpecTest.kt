package discovery7

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import app.advertise.DeviceAdvertiseOptions
import app.advertise.NsdModelIdAdvertiseOptions
import app.ble3.BleEnvironment
import app.codec.CommonUtils
import app.contract.DiscoveryClient
import app.contract.DiscoveryStrategy2
import app.contract.Plan
import app.di3.ServiceContainer
import app.discovery.result.DiscoveredResult
import app.nsd.NsdResolveListener
import app.nsd.advertise.NsdLanServiceAdvertiser
import com.oplus.peldato.PeldaToApplication
import discovery.output.DiscoveredResultRouter
import discovery.output.TypedResultOutput
import java.net.InetAddress
import kotlinx.coroutines.runBlocking
import moduledsl.buildConfig
import nsd.discovery.LanServiceEntry
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

/**
 * The LAN service a device advertises is read back by another device's NSD discovery: the TXT record that
 * LanServiceSpec writes gives, through the resolve listener, the advertiser's Bluetooth name as the found
 * device's name.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class LanServiceSpecTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    @Test
    fun anAdvertisedLanServiceIsFoundUnderTheAdvertisersName() = runBlocking<Unit> {
        val context: Context = RuntimeEnvironment.getApplication()
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<Context> { context } }))
        BluetoothAdapter.getDefaultAdapter().name = "My Pad"
        val options = DeviceAdvertiseOptions(NsdModelIdAdvertiseOptions(byteArrayOf(0x12, 0x34), 8080))
            .apply { plan = Plan(DiscoveryStrategy2.NSD); client = DiscoveryClient("a") }
        assertTrue(NsdLanServiceAdvertiser { Result.success(Unit) }.startAdvertise(options).getOrThrow())
        val nsd = shadowOf(context.getSystemService(NsdManager::class.java))
        val key = NsdServiceInfo().apply { serviceName = "lan_service_"; serviceType = "_http._tcp" }
        val advertised = nsd.getRegisteredServiceInfo(nsd.getRegistrationListener(key)!!)!!

        val results = mutableListOf<DiscoveredResult>()
        val router = DiscoveredResultRouter()
        router.handlersByType[LanServiceEntry::class] = object : TypedResultOutput<DiscoveredResult> {
            override fun consume(result: DiscoveredResult) { results.add(result) }
        }
        NsdResolveListener(BleEnvironment(router)).onServiceResolved(NsdServiceInfo().apply {
            serviceName = advertised.serviceName
            serviceType = advertised.serviceType
            host = InetAddress.getLoopbackAddress()
            advertised.attributes.forEach { (k, v) -> setAttribute(k, String(v)) }
        })
        val entry = results.single() as LanServiceEntry
        assertEquals(listOf("My Pad", 8080), listOf(entry.nickName, entry.metadata.port))
    }
}
