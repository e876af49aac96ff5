package networksetup

import app.common.NetworkProvider
import app.pair.error.PairNetworkError
import com.oplus.peldato.net.wifi.WifiManagerApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pair2.PairChannel
import java.lang.reflect.Proxy

/** The network setup packet (type 35): ssid and password with one-byte lengths, then five 16-bit fields and the hidden flag. */
@RunWith(RobolectricTestRunner::class)
class NetworkSetupConfigTest {

    private inline fun <reified T> fake(crossinline answer: (String) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, _ -> answer(m.name) } as T

    private val setup = NetworkSetupConfig(fake<WifiManagerApi> { if (it == "isSoftApEnabled") false else null }, fake<NetworkProvider> { null })

    @Test
    fun aReceivedPacketGivesTheWifiConfiguration() {
        val ssid = "Home".toByteArray()
        val pwd = "secret12".toByteArray()
        val fields = byteArrayOf(0, 2, 0, 3, 0, 8, 0, 0x0C, 0, 1, 1, 0, 0)
        val config = setup.parsePacket(byteArrayOf(35, ssid.size.toByte()) + ssid + pwd.size.toByte() + pwd + fields)
        assertEquals("Home", config.ssid)
        assertEquals("secret12", config.password)
        assertEquals(listOf(2, 3, 8, 12, 1), listOf(config.keyManagement, config.protocol, config.pairwiseCipher, config.group, config.authAlgorithm))
        assertTrue(config.hidden)
    }

    @Test
    fun aWrongTypeBadSsidLengthOrShortPacketIsRejected() {
        listOf(
            byteArrayOf(36, 4, 1, 2, 3, 4),
            byteArrayOf(35, 0, 1),
            byteArrayOf(35, 33) + ByteArray(40),
            byteArrayOf(35, 2, 65, 66, 3, 1, 2, 3, 0, 2)
        ).forEach { packet ->
            val e = assertThrows(PairChannel::class.java) { setup.parsePacket(packet) }
            assertEquals(143, e.code)
        }
    }

    @Test
    fun buildingWithoutInternetOrHotspotFails() {
        assertThrows(PairNetworkError::class.java) { setup.buildPacket() }
    }
}
