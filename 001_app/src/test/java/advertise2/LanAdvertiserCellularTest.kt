package advertise2

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.di3.ComponentBundle
import app.events.EventBusRegistry
import app.peldato.cloud.AppServicesBean
import app.peldato.cloud.NetRegisterCentral2
import app.receiver.CellularNetworkCallback
import app.receiver.StatusRegistryTestBase
import com.oplus.peldato.PeldaToApplication
import discovery.output.DiscoveredResultRouter
import java.lang.reflect.Proxy
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import lan.AndroidMultiLanServer
import lan.AndroidTcpProbeServer
import lan.OplusWifiHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The LAN advertiser's Wi-Fi connectivity observer, registered when the advertiser is created, hears the active
 * network turning cellular as the cellular network receiver (started by the status registry) posts it, and tells
 * the cloud registration that cellular is available.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class LanAdvertiserCellularTest : StatusRegistryTestBase() {

    private val told = LinkedBlockingQueue<String>()
    private lateinit var advertiser: LanAdvertiser

    override fun ComponentBundle.definitions() {
        factory<EventBusRegistry> { EventBusRegistry(source) }
    }

    @After
    fun release() {
        runCatching { advertiser.release() }
    }

    @Test
    fun theActiveNetworkTurningCellularReachesTheCloudRegistration() {
        subscribe()
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        val before = shadowOf(connectivity).networkCallbacks.toSet()
        val server = AndroidMultiLanServer()
        val state = AdvertiserState(server, OplusWifiHolder())
        state.controller = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppServicesBean::class.java)) { _, method, _ ->
            told += method.name
            null
        } as AppServicesBean
        advertiser = LanAdvertiser(server, AndroidTcpProbeServer(), state, DiscoveredResultRouter(), NetRegisterCentral2(server))
        advertiser.create()
        told.clear()

        val callback = (shadowOf(connectivity).networkCallbacks - before).single { it is CellularNetworkCallback }
        val network = connectivity.activeNetwork!!
        shadowOf(connectivity).setNetworkCapabilities(network, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR) })
        callback.onAvailable(network)

        assertEquals("cellularAvailable", told.poll(10, TimeUnit.SECONDS))
    }
}
