package quickconnect2

import android.content.Context
import app.ble.scan.DiscoveryStopController
import app.ble.scan.ErrorCallback
import app.codec.CommonUtils
import app.contract.ErrorCode2
import app.di3.ServiceContainer
import app.events.EventBusRegistry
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
import sysevent.SysEvent
import sysevent.SysEventSource
import sysevent.SysEventTopic

/**
 * BLE service discovery (BleServiceDiscover) stops its sessions when Bluetooth, the quick device
 * connect switch or the screen goes off: its switch observers hear those events under the names the
 * program's receivers post them and its stop controller tells every session the matching error.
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
}
