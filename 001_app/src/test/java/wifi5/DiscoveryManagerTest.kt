package wifi5

import android.os.ParcelUuid
import app.codec.CommonUtils
import app.contract.DiscoveryClient
import app.di3.ServiceContainer
import app.fusion.FusionSession
import com.oplus.pantaconnect.CpkitCallback
import com.oplus.pantaconnect.agents.StrategyType
import com.oplus.pantaconnect.discovery.discover.FusionServiceDiscOptions
import com.oplus.pantaconnect.sdk.discovery.fusion.DiscoveryFilterType
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceListener
import com.oplus.peldato.PeldaToApplication
import discovery.usecase.ServiceDiscovery2
import java.lang.reflect.Proxy
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The native kit's link switch discovery: enableLinkSwitchMgrDiscovery registers a service listener with the
 * discovery's fusion session, once over LAN and once over BLE, each scanning for the LE service data of the
 * link switch UUID (0xFD70) under the session "LinkSwitchMgr".
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class DiscoveryManagerTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)

    @Before
    fun loadNativeKit() {
        System.load(System.getProperty("cpkit.library"))
    }

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    @Test
    fun theKitsRequestRegistersTheLinkSwitchListenerOverLanAndBle() {
        val registered = mutableListOf<Triple<String, FusionServiceDiscOptions, ServiceListener>>()
        // A Result answer crosses the proxy unboxed (Unit: success) under the mangled method name.
        val fusion = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FusionSession::class.java)) { _, m, args ->
            if (m.name.startsWith("registerListener")) {
                registered += Triple(args[1] as String, args[2] as FusionServiceDiscOptions, args[3] as ServiceListener)
                Unit
            } else null
        } as FusionSession
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<ServiceDiscovery2> { ServiceDiscovery2(fusion) }
        }))

        assertEquals(0, CpkitCallback().enableLinkSwitchMgrDiscovery())

        assertEquals(listOf(StrategyType.LAN, StrategyType.BLE), registered.map { it.second.discoveryType })
        registered.forEach { (session, options, listener) ->
            assertEquals("LinkSwitchMgr", session)
            assertEquals(DiscoveryFilterType.DISCOVERY_FILTER_TYPE_LE_SCAN, options.discoveryFilter!!.filterType)
            val filter = options.discoveryFilter!!.leScanFilter!!.single()
            assertEquals(ParcelUuid.fromString("0000fd70-0000-1000-8000-00805f9b34fb"), filter.serviceDataUuid)
            assertEquals(null, listener.queryLocalServiceInfo())
        }
    }
}
