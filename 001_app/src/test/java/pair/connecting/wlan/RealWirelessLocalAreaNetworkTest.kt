package pair.connecting.wlan

import android.content.Context
import android.net.ConnectivityManager
import android.net.DhcpInfo
import android.net.IpPrefix
import android.net.LinkProperties
import android.net.RouteInfo
import android.net.wifi.WifiManager
import app.codec.CommonUtils
import app.device6.DeviceHelper
import app.di3.ServiceContainer
import com.oplus.peldato.net.wifi.WifiFactory
import com.oplus.peldato.net.wifi.WifiFactoryImpl
import java.net.InetAddress
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWifiInfo

/**
 * The router check that the LAN reconnect rests on (its route manager, as DeviceHelper makes it): a
 * paired device's stored BSSID is this device's router when it is the same address in any case, or
 * when only its last octet differs and still agrees in the bits 1-4, 1-2 and 7-8, or 1-3 and 8.
 */
@RunWith(RobolectricTestRunner::class)
class RealWirelessLocalAreaNetworkTest {
    private val saved = HashMap(ServiceContainer.registry.container.definitions)

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    @Test
    fun aStoredRouterMatchesTheSameOrASiblingBssidOnly() {
        val context: Context = RuntimeEnvironment.getApplication()
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { context }
            single<WifiFactory> { WifiFactoryImpl() }
        }))
        val wifi = shadowOf(context.getSystemService(WifiManager::class.java))
        wifi.setDhcpInfo(DhcpInfo())
        wifi.setConnectionInfo(ShadowWifiInfo.newInstance().also {
            shadowOf(it).setBSSID("aa:bb:cc:dd:ee:10")
            shadowOf(it).setInetAddress(InetAddress.getByName("192.168.1.20"))
        })
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setLinkProperties(connectivity.activeNetwork, LinkProperties().apply {
            interfaceName = "wlan0"
            addRoute(RouteInfo(IpPrefix(InetAddress.getByName("192.168.1.0"), 24), null, "wlan0"))
        })
        val router = DeviceHelper.createNetworkManager()

        assertEquals("AA:BB:CC:DD:EE:10", router.getDeviceName())
        assertEquals(24, router.getPort())
        val matches = listOf("AA:BB:CC:DD:EE:10", "aa:bb:cc:dd:ee:11", "aa:bb:cc:dd:ee:2c", "aa:bb:cc:dd:ee:90",
            "aa:bb:cc:dd:ee:03", "aa:bb:cc:dd:ef:10").map { router.hasFeature(it) }
        assertEquals(listOf(true, true, true, false, false, false), matches)
    }
}
