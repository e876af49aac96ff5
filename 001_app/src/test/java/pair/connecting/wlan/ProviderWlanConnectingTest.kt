package pair.connecting.wlan

import android.content.Context
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import app.codec.CommonUtils
import app.devicemgr.DeviceMgrWrapper
import app.di3.ServiceContainer
import com.oplus.peldato.net.wifi.WifiFactory
import com.oplus.peldato.net.wifi.WifiFactoryImpl
import connection.connector.Connector2
import connection.connector.ConnectorType
import connection.connector.Payload2
import java.lang.reflect.Proxy
import java.net.InetAddress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWifiInfo
import pair2.DeviceRole
import pair2.PairDevice
import pair2.PairRequest
import pair2.SharedBytes

/**
 * WLAN pairing: the seeker sends its access point's BSSID and its IPv4 address, sealed with the
 * pairing's key, and the provider records them as the remote device's address. Here the provider
 * finds no usable WLAN of its own (no route prefix), so it answers with a bare header and refuses.
 */
@RunWith(RobolectricTestRunner::class)
class ProviderWlanConnectingTest {
    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val key = SharedBytes(ByteArray(16) { it.toByte() }, ByteArray(16) { (16 - it).toByte() })

    @Before
    fun register() {
        val context: Context = RuntimeEnvironment.getApplication()
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { context }
            single<WifiFactory> { WifiFactoryImpl() }
        }))
        val wifi = shadowOf(context.getSystemService(WifiManager::class.java))
        wifi.setDhcpInfo(DhcpInfo())
        wifi.setConnectionInfo(ShadowWifiInfo.newInstance().also {
            shadowOf(it).setBSSID("aa:bb:cc:dd:ee:ff")
            shadowOf(it).setInetAddress(InetAddress.getByName("192.168.1.20"))
        })
    }

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    private fun request(role: DeviceRole) = PairRequest(PairDevice(deviceId = byteArrayOf(1, 2, 3, 4, 5, 6)),
        DeviceMgrWrapper(null), ConnectorType.GATT, role = role).apply { pairStep = key }

    /** A link whose sent payloads reach [deliver] on [scope]. */
    private fun link(scope: CoroutineScope, deliver: suspend (Payload2) -> Unit) =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Connector2::class.java)) { _, m, args ->
            if (m.name == "send") scope.launch { deliver(args[0] as Payload2) }
            null
        } as Connector2

    @Test
    fun theProviderRecordsTheSeekersAddressAsSent() = runBlocking {
        val atProvider = request(DeviceRole.PROVIDER)
        lateinit var seeker: SeekerWlanConnecting
        lateinit var provider: ProviderWlanConnecting
        seeker = SeekerWlanConnecting(link(this) { provider.sendRequest(it) }, request(DeviceRole.SEEKER))
        provider = ProviderWlanConnecting(link(this) { seeker.sendRequest(it) }, atProvider)

        val providing = async { runCatching { provider.fetchResponse() } }
        val seeking = async { runCatching { seeker.fetchResponse() } }
        withTimeout(10_000) {
            assertTrue(providing.await().exceptionOrNull()!!.message!!.contains("not in the same wlan"))
            assertTrue(seeking.await().isFailure)
        }
        assertEquals("192.168.1.20", atProvider.remoteDevice.deviceIp)
        assertEquals(listOf("AA:BB:CC:DD:EE:FF"), atProvider.remoteDevice.ipAddresses)
    }
}
