package wifi.handler

import android.content.Context
import android.net.DhcpInfo
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import app.codec.CommonUtils
import app.di3.ServiceContainer
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.net.wifi.WifiFactory
import com.oplus.peldato.net.wifi.WifiFactoryImpl
import connection.ConnectionRequestDispatcherImpl
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import wifi.WifiConfig2

/**
 * A client asks the connection service for the Wi-Fi config ("getWifiConfig"): refused while the
 * Wi-Fi is off, else the saved config of the connected network (SSID, key, key-management bits as a
 * number), not the hotspot's.
 */
@RunWith(RobolectricTestRunner::class)
class GetWifiConfigHandlerTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val context: Context = RuntimeEnvironment.getApplication()
    private val wifiManager get() = context.getSystemService(WifiManager::class.java)

    @Before
    fun register() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { context }
            single<WifiFactory> { WifiFactoryImpl() }
        }))
        shadowOf(wifiManager).setDhcpInfo(DhcpInfo())
    }

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    private fun ask() = SealedResult.parseFrom(
        ConnectionRequestDispatcherImpl().dispatchSync("getWifiConfig", "client", ByteArray(0))
    )

    @Suppress("DEPRECATION")
    @Test
    fun theConnectedNetworksConfigComesBackOnlyWhileWifiIsOn() {
        // The hotspot's config (a hidden framework call), which must not be what comes back.
        WifiManager::class.java.getMethod("setWifiApConfiguration", WifiConfiguration::class.java)
            .invoke(wifiManager, WifiConfiguration().apply { SSID = "Car-AP"; preSharedKey = "apkey123" })
        val home = wifiManager.addNetwork(WifiConfiguration().apply {
            SSID = "Home"
            preSharedKey = "secret123"
            allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
        })
        shadowOf(wifiManager).setConnectionInfo(WifiInfo.Builder().setNetworkId(home).build())

        wifiManager.isWifiEnabled = false
        assertEquals(ResultCode.ERROR, ask().resultCode)

        wifiManager.isWifiEnabled = true
        val reply = ask()
        assertEquals(ResultCode.SUCCESS, reply.resultCode)
        val config = WifiConfig2.parseFrom(reply.data)
        assertEquals(listOf("Home", "secret123", "2"),
            listOf(config.ssid, config.preSharedKey, config.allowedKeyManagementStr))
    }
}
