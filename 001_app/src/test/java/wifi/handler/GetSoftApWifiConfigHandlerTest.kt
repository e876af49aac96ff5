package wifi.handler

import android.content.Context
import android.net.DhcpInfo
import android.net.wifi.SoftApConfiguration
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

/** A client asks the connection service for this device's hotspot: its SSID and passphrase. */
@RunWith(RobolectricTestRunner::class)
class GetSoftApWifiConfigHandlerTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val context: Context = RuntimeEnvironment.getApplication()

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
    }

    @Test
    fun theHotspotsSsidAndPassphraseComeBack() {
        context.getSystemService(WifiManager::class.java).setSoftApConfiguration(
            SoftApConfiguration.Builder().setSsid("Car-AP")
                .setPassphrase("secret123", SoftApConfiguration.SECURITY_TYPE_WPA2_PSK).build()
        )

        val reply = SealedResult.parseFrom(
            ConnectionRequestDispatcherImpl().dispatchSync("getSoftApWifiConfig", "client", ByteArray(0))
        )

        assertEquals(ResultCode.SUCCESS, reply.resultCode)
        val config = WifiConfig2.parseFrom(reply.data)
        assertEquals("Car-AP", config.ssid)
        assertEquals("secret123", config.preSharedKey)
    }
}
