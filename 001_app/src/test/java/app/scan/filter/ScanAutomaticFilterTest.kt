package app.scan.filter

import android.content.Context
import app.ble.scan.ScanRequest
import app.codec.CommonUtils
import app.contract.DiscoveryClient
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import hotspot.listener.StateCallback
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.cancel
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sysevent.SysEvent
import sysevent.SysEventSource
import sysevent.SysEventTopic

/**
 * The automatic BLE scan's system rules as the BLE discovery starts them (BleDiscover.create): Bluetooth turning
 * off and the quick device connect switch turning off, posted as the program's receivers post them, stop the
 * scan of the "Auto" client, once each.
 */
@RunWith(RobolectricTestRunner::class)
class ScanAutomaticFilterTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val source = SysEventSource()
    private val filter = ScanAutomaticFilter()
    private val stopped = LinkedBlockingQueue<DiscoveryClient>()

    @Before
    fun register() {
        val context: Context = RuntimeEnvironment.getApplication()
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { context }
            single<StateCallback> { source }
            factory<EventBusRegistry> { EventBusRegistry(source) }
        }))
        // BleDiscover's part: it is the filter's scan delegate.
        filter.scanDelegate = object : ScanSessionController {
            override val isScanning = false
            override fun onScanStarted(api: String) {}
            override fun onScanFailed(code: DiscoveryClient) { stopped.put(code) }
            override fun stopScan() {}
            override fun resume() {}
            override suspend fun restartScan(request: ScanRequest, why: String) {}
        }
    }

    @After
    fun restore() {
        filter.scope.cancel()
        source.scope.cancel()
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    @Test
    fun bluetoothOrTheQuickConnectSwitchGoingOffStopsTheAutomaticScan() {
        filter.ancsRules.startMonitoring()
        filter.screenRules.startMonitoring()

        source.onEvent(SysEvent(SysEventTopic.BluetoothOff, null))
        assertEquals(DiscoveryClient("Auto"), stopped.poll(10, TimeUnit.SECONDS))
        source.onEvent(SysEvent(SysEventTopic.QuickDeviceConnectOff.instance, null))
        assertEquals(DiscoveryClient("Auto"), stopped.poll(10, TimeUnit.SECONDS))
        assertNull(stopped.poll(200, TimeUnit.MILLISECONDS))
    }
}
