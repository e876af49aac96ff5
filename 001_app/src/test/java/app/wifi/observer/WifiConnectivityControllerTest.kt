package app.wifi.observer

import advertise2.AdvertiserState
import advertise2.LanAdvertiser
import advertise2.StatusCallback
import android.content.Context
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import app.peldato.cloud.NetRegisterCentral2
import com.oplus.pantaconnect.discovery.core.model.NetInterfaceType
import com.oplus.peldato.PeldaToApplication
import discovery.output.DiscoveredResultRouter
import hotspot.listener.StateCallback
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import lan.AndroidMultiLanServer
import lan.AndroidTcpProbeServer
import lan.OplusWifiHolder
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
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
 * The LAN advertiser watches the local networks through its connectivity controller: the Wi-Fi
 * network and hotspot events, under the names the program's receivers post them (WifiNetworkCallback,
 * ModeChangeReceiver), tell its state callbacks that WLAN or the AP came or went.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class WifiConnectivityControllerTest {
    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val source = SysEventSource()
    private val told = LinkedBlockingQueue<String>()
    private lateinit var advertiser: LanAdvertiser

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
        runCatching { advertiser.release() }
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    @Test
    fun wifiAndHotspotEventsReachTheAdvertisersCallbacks() {
        val server = AndroidMultiLanServer()
        val state = AdvertiserState(server, OplusWifiHolder())
        state.callbacks += object : StatusCallback {
            override fun onUnavailable(nif: NetInterfaceType, message: String) { told += "$nif off: $message" }
            override fun onAvailable(nif: NetInterfaceType, message: String) { told += "$nif on: $message" }
        }
        advertiser = LanAdvertiser(server, AndroidTcpProbeServer(), state, DiscoveredResultRouter(), NetRegisterCentral2(server))
        advertiser.create()
        told.clear()

        source.onEvent(SysEvent(SysEventTopic.WifiAvailable, null))
        assertEquals("WLAN on: Wlan is available", told.poll(10, TimeUnit.SECONDS))
        source.onEvent(SysEvent(SysEventTopic.WifiLost, null))
        assertEquals("WLAN off: Wlan is unavailable", told.poll(10, TimeUnit.SECONDS))
        source.onEvent(SysEvent(SysEventTopic.ApEnabled, null))
        assertEquals("AP on: Ap is available", told.poll(10, TimeUnit.SECONDS))
        source.onEvent(SysEvent(SysEventTopic.ApDisabled, null))
        assertEquals("AP off: Ap is unavailable", told.poll(10, TimeUnit.SECONDS))
    }
}
