package quickconnect2

import android.content.Context
import android.os.PowerManager
import app.ble.scan.ScanRequest
import app.codec.CommonUtils
import app.contract.DiscoveryClient
import app.di3.ServiceContainer
import app.discovery.core.ConnectionState
import app.discovery.core.DiscoveryState
import app.scan.filter.ScanAutomaticFilter
import app.scan.filter.ScanSessionController
import com.oplus.peldato.plugin.PluginManager
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import peldato.config.DeviceFeatureReader
import peldato.config.SystemSettingsReader

/**
 * The automatic BLE scan hears the ANCS link state through the listener BleDiscover.create registers with the
 * ANCS state machine: an iPhone's ANCS link coming up or going down while the screen is off restarts the scan
 * (to refresh its filters); a connecting link, or either change with the screen on, leaves it alone.
 */
@RunWith(RobolectricTestRunner::class)
class ConnectionStateListenerTest {
    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun register() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { context }
            single<PluginManager> { PluginManager(null) }
            single<DeviceFeatureReader> { DeviceFeatureReader(null) }
            single<SystemSettingsReader> { SystemSettingsReader(null) }
        }))
    }

    @After
    fun restore() {
        DiscoveryState.listeners.remove(KEY)
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    @Test
    fun theAncsLinkUpOrDownWithTheScreenOffRestartsTheAutomaticScan() {
        val told = LinkedBlockingQueue<String>()
        val filter = ScanAutomaticFilter()
        filter.scanDelegate = object : ScanSessionController {
            override val isScanning = true
            override fun onScanStarted(api: String) { told.put(api) }
            override fun onScanFailed(code: DiscoveryClient) {}
            override fun stopScan() {}
            override fun resume() {}
            override suspend fun restartScan(request: ScanRequest, why: String) {}
        }
        // As BleDiscover.create registers it; the state machine tells every listener of the map.
        DiscoveryState.listeners[KEY] = filter.deviceRules.listener
        // Each change handled before the next (the filter reads the screen in a coroutine of its own).
        fun ancs(state: ConnectionState) {
            DiscoveryState.listeners.getValue(KEY).accept(state)
            runBlocking { filter.scope.coroutineContext.job.children.toList().forEach { it.join() } }
        }
        val power = shadowOf(context.getSystemService(PowerManager::class.java))

        power.setIsInteractive(true)
        ancs(ConnectionState.CONNECTED)
        power.setIsInteractive(false)
        ancs(ConnectionState.CONNECTING)
        ancs(ConnectionState.CONNECTED)
        ancs(ConnectionState.DISCONNECT)
        assertEquals(listOf("AncsConnected", "AncsDisconnect"), told.toList())
    }

    private companion object {
        const val KEY = "AncsStatusObserverInBleScan"
    }
}
