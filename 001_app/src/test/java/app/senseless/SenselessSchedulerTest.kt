package app.senseless

import android.content.Context
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import android.os.Environment
import android.os.Process
import android.os.storage.StorageManager
import app.codec.CommonUtils
import app.di2.ModuleRegistry
import app.di3.ServiceContainer
import com.oplus.pantaconnect.connectionservice.senseless.SenselessNetworkingImpl
import app.events.EventBusRegistry
import hotspot.listener.StateCallback
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.StorageVolumeBuilder
import sysevent.SysEventSource
import sysevent.SysEventTopic

/**
 * The senseless service's scheduler turns system events into its start and stop steps: the quick
 * device switch turned off (posted on the bus, where the scheduler's init subscribed its stop topics) stops the
 * senseless advertising.
 */
@RunWith(RobolectricTestRunner::class)
class SenselessSchedulerTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun register() {
        shadowOf(context.getSystemService(StorageManager::class.java)).addStorageVolume(
            StorageVolumeBuilder("emulated", Environment.getExternalStorageDirectory(), "Internal shared storage",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build()
        )
        shadowOf(context.getSystemService(WifiManager::class.java)).setDhcpInfo(DhcpInfo())
        // The modules as the application loads them, after its context.
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<Context> { context } }))
        ServiceContainer.registry.loadComponents(with(ModuleRegistry) {
            listOf(
                AUTH_MODULE, CONFIG_MODULE, API_MODULE, CHANNEL_MODULE, EVENT_MODULE, PGY_MODULE, GATEWAY_MODULE,
                TUNNEL_MODULE, PROTOCOL_MODULE, WEBSOCKET_MODULE, MESSAGING_MODULE, DISCOVERY_MODULE, DEVICE_MODULE,
                PROXY_MODULE, BLUETOOTH_MODULE, NET_MODULE, PLUGIN_MODULE, TASK_MODULE, CONNECTIVITY_MODULE,
                RECORD_MODULE, CONNECTION_MODULE, MESSAGE_MODULE, NETWORK_MODULE, CORE_MODULE,
                SERVICE_REGISTRY_MODULE, WIFI_MODULE, SCAN_MODULE, DATA_TRANS_MODULE, SETTINGS_MODULE,
                PERMISSION_MODULE, ROUTE_MODULE, PLUGIN_HOST_MODULE, SESSION_MODULE, PAIRING_MODULE, CACHE_MODULE,
                TOKEN_MODULE,
            )
        })
    }

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    @Test
    fun theQuickDeviceSwitchTurnedOffStopsTheAdvertising() {
        val networking = SenselessNetworkingImpl()
        networking.advertising = true
        val scheduler = SenselessScheduler(OnStartFunction(networking), OnStopFunction(networking), networking.prileTorHandler)

        // As SenselessNetworkingImpl's start does: the scheduler subscribes its start and stop topics.
        scheduler.init()
        // Posted as SwitchStateMonitor posts it, and handled.
        ServiceContainer.registry.resolver.resolve(EventBusRegistry::class.java)!!.post(SysEventTopic.QuickDeviceSwitchOff)
        val bus = ServiceContainer.registry.resolver.resolve(StateCallback::class.java) as SysEventSource
        runBlocking { withTimeout(10_000) { bus.scope.coroutineContext.job.children.toList().forEach { it.join() } } }

        assertFalse(networking.advertising)
        scheduler.cleanUp()
    }
}
