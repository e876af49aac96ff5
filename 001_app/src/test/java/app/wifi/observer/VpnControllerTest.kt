package app.wifi.observer

import advertise2.AdvertiserState
import advertise2.LanAdvertiser
import advertise2.StatusCallback
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowNetworkInfo
import sysevent.SysEvent
import sysevent.SysEventSource
import sysevent.SysEventTopic

/**
 * The LAN advertiser's other watches: the tunnel that CpkitCallback.createTun brings up and its
 * removal tell the state callbacks that the TUNNEL interface came or went, and the quick device
 * connect switch (as QuickDeviceSwitchObserver posts it) tells them, while WLAN is up, that WLAN
 * is on or off for it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class VpnControllerTest {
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
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setNetworkInfo(
            ConnectivityManager.TYPE_WIFI,
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED)
        )
        val server = AndroidMultiLanServer()
        val state = AdvertiserState(server, OplusWifiHolder())
        state.callbacks += object : StatusCallback {
            override fun onUnavailable(nif: NetInterfaceType, message: String) { told += "$nif off: $message" }
            override fun onAvailable(nif: NetInterfaceType, message: String) { told += "$nif on: $message" }
        }
        advertiser = LanAdvertiser(server, AndroidTcpProbeServer(), state, DiscoveredResultRouter(), NetRegisterCentral2(server))
        advertiser.create()
        told.clear()
    }

    @After
    fun restore() {
        runCatching { advertiser.release() }
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    @Test
    fun theTunnelComingAndGoingReachesTheCallbacks() {
        source.onEvent(SysEvent(SysEventTopic.TunCreated, 42))
        assertEquals("TUNNEL on: Tunnel is available", told.poll(10, TimeUnit.SECONDS))
        source.onEvent(SysEvent(SysEventTopic.TunnelDestroyed, null))
        assertEquals("TUNNEL off: Tunnel is unavailable", told.poll(10, TimeUnit.SECONDS))
    }

    @Test
    fun theQuickDeviceConnectSwitchTurnsTheWlanOffAndOnForTheCallbacks() {
        source.onEvent(SysEvent(SysEventTopic.QuickDeviceConnectOff, null))
        assertEquals("WLAN off: QuickDeviceConnectOff", told.poll(10, TimeUnit.SECONDS))
        source.onEvent(SysEvent(SysEventTopic.QuickDeviceConnectOn, null))
        assertEquals("WLAN on: QuickDeviceConnectOn", told.poll(10, TimeUnit.SECONDS))
    }
}
