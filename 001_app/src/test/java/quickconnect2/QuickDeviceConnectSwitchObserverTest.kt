package quickconnect2

import android.content.Context
import app.ble.scan.ScanRequest
import app.codec.CommonUtils
import app.contract.DiscoveryClient
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import app.scan.filter.ScanAutomaticFilter
import app.scan.filter.ScanLazyHolder
import app.scan.filter.ScanSessionController
import com.oplus.peldato.plugin.PluginManager
import hotspot.listener.StateCallback
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import peldato.config.DeviceFeatureReader
import peldato.config.SystemSettingsReader
import sysevent.SysEvent
import sysevent.SysEventSource
import sysevent.SysEventTopic

/**
 * The automatic BLE scan follows the quick device connect switch and the screen (BleDiscover.create starts these
 * observers of its ScanAutomaticFilter): the switch turned off or the screen turned off stops the automatic scan,
 * and the switch turned on or the screen turned on starts it again, as the program's receivers post those events.
 */
@RunWith(RobolectricTestRunner::class)
class QuickDeviceConnectSwitchObserverTest {
    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val source = SysEventSource()
    private val savedFlags = ScanLazyHolder.dozing to ScanLazyHolder.bluetoothOn

    @Before
    fun register() {
        val context: Context = RuntimeEnvironment.getApplication()
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { context }
            single<StateCallback> { source }
            factory<EventBusRegistry> { EventBusRegistry(source) }
            single<PluginManager> { PluginManager(null) }
            single<DeviceFeatureReader> { DeviceFeatureReader(null) }
            single<SystemSettingsReader> { SystemSettingsReader(null) }
        }))
        // No screen unlock seen yet, so a screen off stops the scan.
        ScanLazyHolder.bluetoothOn = false
    }

    @After
    fun restore() {
        ScanLazyHolder.dozing = savedFlags.first
        ScanLazyHolder.bluetoothOn = savedFlags.second
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    @Test
    fun theSwitchAndTheScreenStopAndRestartTheAutomaticScan() {
        val told = LinkedBlockingQueue<String>()
        val filter = ScanAutomaticFilter()
        filter.scanDelegate = object : ScanSessionController {
            override val isScanning = true
            override fun onScanStarted(api: String) {}
            override fun onScanFailed(code: DiscoveryClient) { told.put("stop ${code.clientId}") }
            override fun stopScan() {}
            override fun resume() {}
            override suspend fun restartScan(request: ScanRequest, why: String) { told.put("start ${request.client.clientId}: $why") }
        }
        // As BleDiscover.create starts them.
        filter.connectionRules.startMonitoring()
        filter.screenRules.startMonitoring()

        // Posted as QuickDeviceSwitchObserver and ScreenStateReceiver post them.
        source.onEvent(SysEvent(SysEventTopic.QuickDeviceSwitchOff, null))
        assertEquals("stop Auto", told.poll(10, TimeUnit.SECONDS))
        source.onEvent(SysEvent(SysEventTopic.QuickDeviceSwitchOn, null))
        assertEquals("start Auto: Quick connect ON", told.poll(10, TimeUnit.SECONDS))
        source.onEvent(SysEvent(SysEventTopic.ScreenOff, null))
        assertEquals("stop Auto", told.poll(10, TimeUnit.SECONDS))
        source.onEvent(SysEvent(SysEventTopic.ScreenOn, null))
        assertEquals("start Auto: ScreenOn", told.poll(10, TimeUnit.SECONDS))
    }
}
