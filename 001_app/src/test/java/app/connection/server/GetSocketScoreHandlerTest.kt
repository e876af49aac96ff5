package app.connection.server

import com.oplus.pantaconnect.connectionservice.lan.SocketQos
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.PeldaToApplication
import connection.ConnectionRequestDispatcherImpl
import lan2.LanConnectManager
import lan2.LanUtil
import peldato.config.LanRusConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.nio.ByteBuffer

/** The connection service's getSocketScore request: a LAN peer's socket quality as a score of 85, 75, 65 or 0. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class GetSocketScoreHandlerTest {

    private val qosMap get() = LanConnectManager.getInstance().socketQosMap

    private lateinit var savedConfig: LanRusConfig

    @Before
    fun start() {
        System.load(System.getProperty("cpkit.library"))
        // The LAN thresholds as the config class gives them, in place of the empty store's zeros.
        savedConfig = LanUtil.getConfig().copy()
        LanUtil.getConfig().copyFrom(LanRusConfig())
    }

    @After
    fun restore() {
        listOf("high", "middle", "low", "none", "odd-rssi").forEach { qosMap.remove(it) }
        LanUtil.getConfig().copyFrom(savedConfig)
    }

    @Test
    fun eachTierNeedsAllThreeThresholdsAndAnOutOfRangeRssiCountsAsMinus50() {
        val c = LanUtil.getConfig()
        qosMap["high"] = SocketQos(c.lanHighestDelay - 1, c.lanHighestPacketLossRate - 1, "10.0.0.2", c.lanHighestRssi + 1)
        // An RSSI equal to the top threshold misses the top tier.
        qosMap["middle"] = SocketQos(c.lanHighestDelay - 1, c.lanHighestPacketLossRate - 1, "10.0.0.3", c.lanHighestRssi)
        qosMap["low"] = SocketQos(c.lanMiddleDelay, c.lanLowPacketLossRate - 1, "10.0.0.4", c.lanLowRssi + 1)
        qosMap["none"] = SocketQos(c.lanLowDelay, 0, "10.0.0.5", -30)
        qosMap["odd-rssi"] = SocketQos(0, 0, "10.0.0.6", 3)
        val dispatcher = ConnectionRequestDispatcherImpl()
        fun score(id: String): Int {
            val reply = SealedResult.parseFrom(dispatcher.dispatchSync("getSocketScore", id, ByteArray(0)))
            assertEquals(ResultCode.SUCCESS, reply.resultCode)
            return ByteBuffer.wrap(reply.data.toByteArray()).int
        }
        assertEquals(listOf(85, 75, 65, 0), listOf("high", "middle", "low", "none").map { score(it) })
        assertEquals(if (-50 > c.lanHighestRssi) 85 else 75, score("odd-rssi"))
    }
}
