package wifi.handler

import android.content.Context
import android.net.DhcpInfo
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import app.codec.CommonUtils
import app.di3.ServiceContainer
import com.google.protobuf.CodedInputStream
import com.oplus.peldato.net.wifi.WifiFactory
import com.oplus.peldato.net.wifi.WifiFactoryImpl
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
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
 * A client asks the connection service for the saved Wi-Fi networks: each comes back as a WifiConfig
 * (SSID, key and the key-management bits as a number) in a repeated field 1 of a SUCCESS reply.
 */
@RunWith(RobolectricTestRunner::class)
class GetRecordWifiConfigsHandlerTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun register() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { context }
            single<WifiFactory> { WifiFactoryImpl() }
        }))
        // The LAN manager that the dispatcher builds reads the Wi-Fi's DHCP info (empty: no network joined).
        shadowOf(context.getSystemService(WifiManager::class.java)).setDhcpInfo(DhcpInfo())
    }

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    @Suppress("DEPRECATION")
    @Test
    fun savedNetworksComeBackAsWifiConfigs() {
        val wifiManager = context.getSystemService(WifiManager::class.java)
        wifiManager.addNetwork(WifiConfiguration().apply {
            SSID = "\"Home\""
            preSharedKey = "\"secret12\""
            allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
        })

        val reply = SealedResult.parseFrom(
            ConnectionRequestDispatcherImpl().dispatchSync("getRecordWifiConfigs", "client", ByteArray(0))
        )

        assertEquals(ResultCode.SUCCESS, reply.resultCode)
        val input = CodedInputStream.newInstance(reply.data.toByteArray())
        val configs = mutableListOf<WifiConfig2>()
        while (!input.isAtEnd) {
            assertEquals(1, input.readTag() ushr 3)
            configs.add(WifiConfig2.parseFrom(input.readBytes()))
        }
        val config = configs.single()
        assertEquals("\"Home\"", config.ssid)
        assertEquals("\"secret12\"", config.preSharedKey)
        assertEquals("2", config.allowedKeyManagementStr)
    }
}
