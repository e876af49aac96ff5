package fusion.discovery.cache

import ancs.AncsClient
import android.content.Context
import app.codec.CommonUtils
import app.contract.DiscoveryClient
import app.di2.BluetoothFactoryProvider
import app.di3.ServiceContainer
import bluetooth3.BluetoothBuilder
import com.oplus.pantaconnect.discovery.discover.FusionServiceDiscOptions
import com.oplus.pantaconnect.discovery.fusionprovider.FusionProvider
import com.oplus.pantaconnect.fusionservice.FusionWakeupParams
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceListener
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceNode
import connservice.ConnServicePublisher
import connservice.ConnServiceSubscriber
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import statistics.StatisticsTracker

/**
 * The death of a client process (DiscoveryRequestDispatcherImpl's onProcessDead reaches the fusion provider's
 * stopRegisterServiceByPid): each of its discoveries goes through UpdateDiscoveryTask, which keeps a wakeup
 * discovery's entry with its callback cleared and removes the others. Another process's discoveries stay.
 */
@RunWith(RobolectricTestRunner::class)
class UpdateDiscoveryTaskTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private var ancs: AncsClient? = null
    private var provider: FusionProvider? = null

    @After
    fun restore() {
        provider?.scope?.cancel()
        runBlocking { ancs?.stateMachine?.scope?.coroutineContext?.job?.cancelAndJoin() }
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    private object Listener : ServiceListener {
        override fun onServiceFound(node: ServiceNode) {}
        override fun onRegisterServiceStop(code: Int, msg: String) {}
    }

    @Test
    fun aDeadClientsDiscoveriesEnd() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { RuntimeEnvironment.getApplication() }
            factory<BluetoothBuilder>(definition = BluetoothFactoryProvider(this))
            single<StatisticsTracker> { StatisticsTracker(null) }
        }))
        val client = AncsClient(0).also { ancs = it }
        val fusion = FusionProvider(ConnServicePublisher(), ConnServiceSubscriber.instance, client).also { provider = it }
        val dead = DiscoveryClient("c1", "com.example.dead", 4321)
        val alive = DiscoveryClient("c2", "com.example.alive", 1234)
        val wakeup = FusionWakeupParams.newBuilder().build()
        fusion.startDiscovery(dead, "wake", FusionServiceDiscOptions(wakeup = wakeup), Listener)
        fusion.startDiscovery(dead, "plain", FusionServiceDiscOptions(), Listener)
        fusion.startDiscovery(alive, "other", FusionServiceDiscOptions(), Listener)

        fusion.stopRegisterServiceByPid(4321)

        val kept = fusion.discoveryMap[FusionProvider.buildServiceKey("wake", "AUTO")]
        assertNotNull(kept)
        assertNull(kept!!.callback)
        assertNull(fusion.discoveryMap[FusionProvider.buildServiceKey("plain", "AUTO")])
        assertEquals(Listener, fusion.discoveryMap[FusionProvider.buildServiceKey("other", "AUTO")]?.callback)
    }
}
