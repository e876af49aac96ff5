package network.observer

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
import app.events.EventBusRegistry
import app.nsd.advertise.NsdLanServiceAdvertiser
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sysevent.SysEvent
import sysevent.SysEventSource
import sysevent.SysEventTopic

/**
 * The NSD advertisement's stop triggers (AdvStopStrategyFilter's watchers, registered when the advertiser is
 * created): Wi-Fi turning off, the Wi-Fi network's loss, the quick device connect switch turning off and the screen
 * turning off, as WifiStateReceiver, WifiNetworkCallback, QuickDeviceSwitchObserver and ScreenStateReceiver post
 * them, end the running advertisement.
 */
@RunWith(RobolectricTestRunner::class)
class NsdAdvertiseStopTriggersTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val source = SysEventSource()
    private val advertiser = NsdLanServiceAdvertiser { Result.success(Unit) }

    @After
    fun restore() {
        advertiser.release()
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    @Test
    fun systemEventsEndTheRunningAdvertisement() = runBlocking<Unit> {
        val context: Context = RuntimeEnvironment.getApplication()
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { context }
            factory<EventBusRegistry> { EventBusRegistry(source) }
        }))
        advertiser.create()
        val nsd = shadowOf(context.getSystemService(NsdManager::class.java))
        val key = NsdServiceInfo().apply { serviceName = "lan_service_"; serviceType = "_http._tcp" }
        val options = DeviceAdvertiseOptions(NsdModelIdAdvertiseOptions(byteArrayOf(0x12), 8080))
            .apply { plan = Plan(DiscoveryStrategy2.NSD); client = DiscoveryClient("a") }

        for (topic in listOf(SysEventTopic.WifiDisabled, SysEventTopic.WifiLost, SysEventTopic.Topic90, SysEventTopic.Topic96)) {
            assertTrue(advertiser.startAdvertise(options).getOrThrow())
            val running = nsd.getRegistrationListener(key)!!
            assertNotNull(nsd.getRegisteredServiceInfo(running))
            source.onEvent(SysEvent(topic, null))
            withTimeout(10_000) { source.scope.coroutineContext[Job]!!.children.toList().joinAll() }
            assertNull("$topic ends the advertisement", nsd.getRegisteredServiceInfo(running))
        }
    }
}
