package advertise2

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
 * The LAN advertiser's observers, registered when the advertiser is created, hear the system events that the
 * program posts under other names and tell the advertiser's state callbacks: the tun that CpkitCallback.createTun
 * posts (its fd as TunCreated) makes the tunnel available; the quick device connect switch that
 * QuickDeviceSwitchObserver posts takes an available WLAN off and on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class LanAdvertiserTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val source = SysEventSource()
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

    private val told = LinkedBlockingQueue<String>()

    private fun createAdvertiser() {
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

    @Test
    fun theCreatedTunReachesTheTunnelObserver() {
        createAdvertiser()

        source.onEvent(SysEvent(SysEventTopic.TunCreated, 42))

        assertEquals("TUNNEL on: Tunnel is available", told.poll(10, TimeUnit.SECONDS))
    }

    @Test
    fun theQuickDeviceConnectSwitchReachesTheWifiMachine() {
        val connectivity = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java))
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        createAdvertiser()

        source.onEvent(SysEvent(SysEventTopic.QuickDeviceConnectOff, null))
        assertEquals("WLAN off: QuickDeviceConnectOff", told.poll(10, TimeUnit.SECONDS))
        source.onEvent(SysEvent(SysEventTopic.QuickDeviceConnectOn, null))
        assertEquals("WLAN on: QuickDeviceConnectOn", told.poll(10, TimeUnit.SECONDS))
    }
}
