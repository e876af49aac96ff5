package app.connection.server

import com.oplus.pantaconnect.connectionservice.lan.SocketQos
import com.oplus.pantaconnect.connectionservice.lan.SocketState
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.PeldaToApplication
import connection.ConnectionRequestDispatcherImpl
import connection.SocketQosResult
import lan2.LanConnectManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The connection service's getSocketQos request: a LAN peer's socket quality, or an invalid one for an unknown peer. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class GetSocketQosHandlerTest {

    private val qosMap get() = LanConnectManager.getInstance().socketQosMap

    @Before
    fun start() = System.load(System.getProperty("cpkit.library"))

    @After
    fun restore() {
        qosMap.remove("peer-q")
    }

    @Test
    fun aKnownPeersQualityIsSentAndAnUnknownPeerGetsAnInvalidOne() {
        qosMap["peer-q"] = SocketQos(25, 3, "10.0.0.9", -48).apply { setSocketState(SocketState.SOCKET_QOS_AVAILABLE) }
        val dispatcher = ConnectionRequestDispatcherImpl()
        fun qos(id: String): SocketQosResult {
            val reply = SealedResult.parseFrom(dispatcher.dispatchSync("getSocketQos", id, ByteArray(0)))
            assertEquals(ResultCode.SUCCESS, reply.resultCode)
            return SocketQosResult.parseFrom(reply.data)
        }
        val known = qos("peer-q")
        assertEquals(listOf(25, 3, -48), listOf(known.delay, known.packetLossRate, known.rssi))
        assertEquals("10.0.0.9", known.peerIp)
        assertEquals(connection.SocketState.SOCKET_QOS_AVAILABLE, known.socketState)

        val unknown = qos("peer-none")
        assertEquals(connection.SocketState.SOCKET_INVALID, unknown.socketState)
        assertEquals(0, unknown.delay)
    }
}
