package quickconnect2

import android.content.Context
import app.ble.scan.ScanRequest
import app.contract.DiscoveryClient
import app.scan.filter.ScanAutomaticFilter
import app.scan.filter.ScanSessionController
import com.oplus.peldato.plugin.PluginManager
import app.ble.scan.DiscoveryStopController
import app.ble.scan.ErrorCallback
import app.codec.CommonUtils
import app.contract.ErrorCode2
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import hotspot.listener.StateCallback
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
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
 * BLE service discovery (BleServiceDiscover) stops its sessions when Bluetooth, the quick device
 * connect switch or the screen goes off: its switch observers hear those events under the names the
 * program's receivers post them and its stop controller tells every session the matching error.
 * The automatic BLE scan that a Bluetooth (OPP) transfer found running is started again when the transfer ends.
 */
@RunWith(RobolectricTestRunner::class)
class BluetoothSwitchObserverTest {
    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val source = SysEventSource()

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
    }

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    @Test
    fun switchingOffBluetoothQuickConnectOrTheScreenStopsDiscovery() {
        val told = LinkedBlockingQueue<ErrorCode2>()
        val controller = DiscoveryStopController()
        controller.listeners += object : ErrorCallback {
            override fun onError(error: ErrorCode2) { told.put(error) }
        }
        // As BleServiceDiscover.create does for its first session.
        controller.bluetoothMonitor.startMonitoring()
        controller.quickConnectMonitor.startMonitoring()
        controller.screenMonitor.startMonitoring()

        // Posted as BluetoothStateReceiver, QuickDeviceSwitchObserver and ScreenStateReceiver post them.
        source.onEvent(SysEvent(SysEventTopic.BluetoothOff, null))
        assertEquals(ErrorCode2.SERVICE_DISCOVERY_STOP_DUE_TO_BLUETOOTH_SWITCH_OFF, told.poll(10, TimeUnit.SECONDS))
        source.onEvent(SysEvent(SysEventTopic.QuickDeviceConnectOff.instance, null))
        assertEquals(ErrorCode2.SERVICE_DISCOVERY_STOP_DUE_TO_DEVICE_QUICK_CONNECT_OFF, told.poll(10, TimeUnit.SECONDS))
        source.onEvent(SysEvent(SysEventTopic.Topic96, null))
        assertEquals(ErrorCode2.SERVICE_DISCOVERY_STOP_DUE_TO_SCREEN_OFF, told.poll(10, TimeUnit.SECONDS))
    }

    @Test
    fun theAutomaticScanThatABluetoothTransferPausedResumesWhenTheTransferEnds() {
        val told = LinkedBlockingQueue<String>()
        val filter = ScanAutomaticFilter()
        filter.scanDelegate = object : ScanSessionController {
            override val isScanning = true
            override fun onScanStarted(api: String) {}
            override fun onScanFailed(code: DiscoveryClient) {}
            override fun stopScan() {}
            override fun resume() {}
            override suspend fun restartScan(request: ScanRequest, why: String) { told.put(why) }
        }
        // As BleDiscover.create starts it.
        filter.ancsRules.startMonitoring()
        // Posted as BluetoothStateReceiver posts the system's OPP transfer states, and handled.
        fun transfer(topic: SysEventTopic) = runBlocking {
            source.onEvent(SysEvent(topic, null))
            withTimeout(10_000) { source.scope.coroutineContext.job.children.toList().forEach { it.join() } }
        }

        transfer(SysEventTopic.OppTransferStarted) // while the automatic scan runs
        transfer(SysEventTopic.OppTransferStopped)
        assertEquals("Bluetooth transferring stop", told.poll(10, TimeUnit.SECONDS))
    }
}
