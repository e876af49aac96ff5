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
import app.peldato.cloud.AppServicesBean
import app.peldato.cloud.NetRegisterCentral2
import com.oplus.pantaconnect.discovery.core.model.NetInterfaceType
import com.oplus.peldato.PeldaToApplication
import discovery.output.DiscoveredResultRouter
import hotspot.listener.StateCallback
import java.lang.reflect.Proxy
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import lan.AndroidMultiLanServer
import lan.AndroidTcpProbeServer
import lan.OplusWifiHolder
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
 * The LAN advertiser watches the local networks through its connectivity controller: the Wi-Fi
 * network and hotspot events, under the names the program's receivers post them (WifiNetworkCallback,
 * ModeChangeReceiver), tell its state callbacks that WLAN or the AP came or went; a change of the Wi-Fi network's
 * capabilities tells the cloud registration that WLAN is available while it is, and the screen turning on (as
 * ScreenStateReceiver posts it) counts an unlock.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class WifiConnectivityControllerTest {
    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val source = SysEventSource()
    private val context: Context = RuntimeEnvironment.getApplication()
    private val told = LinkedBlockingQueue<String>()
    private lateinit var advertiser: LanAdvertiser

    @Before
    fun register() {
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

    private fun start(): AdvertiserState {
        val server = AndroidMultiLanServer()
        val state = AdvertiserState(server, OplusWifiHolder())
        state.callbacks += object : StatusCallback {
            override fun onUnavailable(nif: NetInterfaceType, message: String) { told += "$nif off: $message" }
            override fun onAvailable(nif: NetInterfaceType, message: String) { told += "$nif on: $message" }
        }
        advertiser = LanAdvertiser(server, AndroidTcpProbeServer(), state, DiscoveredResultRouter(), NetRegisterCentral2(server))
        advertiser.create()
        told.clear()
        return state
    }

    private fun post(topic: SysEventTopic) = runBlocking {
        source.onEvent(SysEvent(topic, null))
        withTimeout(10_000) { source.scope.coroutineContext[Job]!!.children.toList().joinAll() }
    }

    private fun wlan(up: Boolean) = shadowOf(context.getSystemService(ConnectivityManager::class.java)).setNetworkInfo(
        ConnectivityManager.TYPE_WIFI,
        ShadowNetworkInfo.newInstance(if (up) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, up, if (up) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED)
    )

    @Test
    fun wifiAndHotspotEventsReachTheAdvertisersCallbacks() {
        start()

        source.onEvent(SysEvent(SysEventTopic.WifiAvailable, null))
        assertEquals("WLAN on: Wlan is available", told.poll(10, TimeUnit.SECONDS))
        source.onEvent(SysEvent(SysEventTopic.WifiLost, null))
        assertEquals("WLAN off: Wlan is unavailable", told.poll(10, TimeUnit.SECONDS))
        source.onEvent(SysEvent(SysEventTopic.ApEnabled, null))
        assertEquals("AP on: Ap is available", told.poll(10, TimeUnit.SECONDS))
        source.onEvent(SysEvent(SysEventTopic.ApDisabled, null))
        assertEquals("AP off: Ap is unavailable", told.poll(10, TimeUnit.SECONDS))
    }

    @Test
    fun aCapabilityChangeTellsTheCloudRegistrationOnlyWhileWlanIsUp() {
        wlan(true)
        start().controller = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppServicesBean::class.java)) { _, method, _ ->
            told += method.name
            null
        } as AppServicesBean
        post(SysEventTopic.WifiCapabilitiesChanged)
        assertEquals("wlanAvailable", told.poll())

        wlan(false)
        post(SysEventTopic.WifiCapabilitiesChanged)
        assertNull(told.poll())
    }

    @Test
    fun theScreenTurningOnCountsAnUnlock() {
        val state = start()
        val count = state.refCount.get()
        post(SysEventTopic.Topic97)
        assertEquals(count + 1, state.refCount.get())
        post(SysEventTopic.Topic96)
        assertEquals(count + 1, state.refCount.get())
    }
}
