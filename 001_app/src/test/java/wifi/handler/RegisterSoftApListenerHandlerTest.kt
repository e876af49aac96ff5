package wifi.handler

import android.content.Context
import android.net.DhcpInfo
import android.net.wifi.SoftApConfiguration
import android.net.wifi.WifiManager
import android.os.Binder
import app.codec.CommonUtils
import app.common.SolleToProcessMonitor
import app.di3.ServiceContainer
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.net.wifi.WifiFactory
import com.oplus.peldato.net.wifi.WifiFactoryImpl
import connection.ConnectionRequestDispatcherImpl
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A client that changes the soft AP first registers as its listener: its pid is watched and the AP's
 * current config is kept (in memory and in preferences) for the restore when it dies. Unregistering
 * is only granted to the watched pid, and drops what was kept.
 */
@RunWith(RobolectricTestRunner::class)
class RegisterSoftApListenerHandlerTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val context: Context = RuntimeEnvironment.getApplication()
    private val prefs get() = context.getSharedPreferences("SolleToProcessMonitor", 0)

    @Before
    fun register() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { context }
            single<WifiFactory> { WifiFactoryImpl() }
        }))
        shadowOf(context.getSystemService(WifiManager::class.java)).setDhcpInfo(DhcpInfo())
    }

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
        SolleToProcessMonitor.monitoredPid = 0
        SolleToProcessMonitor.isMonitoring = false
        SolleToProcessMonitor.savedApConfig = null
        SolleToProcessMonitor.apSwitchState = 0
    }

    private fun call(dispatcher: ConnectionRequestDispatcherImpl, method: String) =
        SealedResult.parseFrom(dispatcher.dispatchSync(method, "client", ByteArray(0))).resultCode

    @Test
    fun registerKeepsTheApConfigAndOnlyTheWatchedPidMayUnregister() {
        // The AP as the process-wide monitor's controller sees it (it keeps the Wi-Fi manager of the test that made it).
        SolleToProcessMonitor.instanceLazy.value.apManager.setSoftApConfiguration(
            SoftApConfiguration.Builder().setSsid("Car-AP")
                .setPassphrase("secret123", SoftApConfiguration.SECURITY_TYPE_WPA2_PSK).build()
        )
        val dispatcher = ConnectionRequestDispatcherImpl()
        val pid = Binder.getCallingPid()

        assertEquals(ResultCode.SUCCESS, call(dispatcher, "registerSoftApListener"))
        assertEquals(pid, SolleToProcessMonitor.monitoredPid)
        assertEquals("Car-AP", SolleToProcessMonitor.savedConfig!!.ssid)
        assertEquals(pid, prefs.getInt("key_pid", 0))
        assertTrue(prefs.getString("key_config", "")!!.contains("secret123"))

        // Another process is watched: this caller's unregister is refused and changes nothing.
        SolleToProcessMonitor.monitoredPid = pid + 1
        assertEquals(ResultCode.ERROR, call(dispatcher, "unRegisterSoftApListener"))
        assertEquals(pid + 1, SolleToProcessMonitor.monitoredPid)
        assertTrue(prefs.contains("key_pid"))

        SolleToProcessMonitor.monitoredPid = pid
        assertEquals(ResultCode.SUCCESS, call(dispatcher, "unRegisterSoftApListener"))
        assertEquals(0, SolleToProcessMonitor.monitoredPid)
        assertEquals(null, SolleToProcessMonitor.savedConfig)
        assertFalse(prefs.contains("key_pid"))
    }
}
