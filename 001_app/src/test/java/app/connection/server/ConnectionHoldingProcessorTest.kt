package app.connection.server

import app.contract.DeviceType2
import com.oplus.pantaconnect.agents.ConnectType
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.PeldaToApplication
import connection.ConnectionRequestDispatcherImpl
import lan2.LanConnectManager
import lan2.LanSeeker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import protocol.PC

/**
 * The connection service's enableConnectionHolding request for a WLAN link: forced holding is set
 * on a PC peer's LAN entry only, and turning it off clears it again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class ConnectionHoldingProcessorTest {

    private val lan get() = LanConnectManager.getInstance()
    private val pc = LanSeeker("pc-holding", DeviceType2.PC)
    private val pad = LanSeeker("pad-holding", DeviceType2.PAD)

    @Before
    fun start() = System.load(System.getProperty("cpkit.library"))

    @After
    fun restore() {
        lan.lanSeekers.remove("pc-holding")
        lan.lanSeekers.remove("pad-holding")
    }

    @Test
    fun onlyAPcPeersLanLinkIsHeldUntilHoldingIsTurnedOff() {
        lan.lanSeekers["pc-holding"] = pc
        lan.lanSeekers["pad-holding"] = pad
        val dispatcher = ConnectionRequestDispatcherImpl()
        fun hold(deviceId: String, forced: Boolean) {
            val request = PC.EnableConnectionHolding.newBuilder().setDeviceId(deviceId).setConnectType(ConnectType.WLAN_VALUE)
                .setIsForcedHolding(forced).setPid(5252).build()
            val reply = SealedResult.parseFrom(dispatcher.dispatchSync("enableConnectionHolding", "client", request.toByteArray()))
            assertEquals(ResultCode.SUCCESS, reply.resultCode)
        }

        hold("pc-holding", true)
        hold("pad-holding", true)
        assertEquals(true to false, pc.isForcedHolding to pad.isForcedHolding)
        hold("pc-holding", false)
        assertEquals(false, pc.isForcedHolding)
    }
}
