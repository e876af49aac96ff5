package lan

import app.contract.ErrorCode2
import app.contract.ServiceException
import app.discovery.udp.MessageListener
import com.oplus.pantaconnect.discovery.core.model.NetInterfaceType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The LAN discovery transport's refusals while its multicast clients are closed: each send names the closed
 * client, opening needs a listener and a single interface, and a direct connect is never offered.
 */
@RunWith(RobolectricTestRunner::class)
class BraviViaTest {

    private fun code(result: Result<*>) = (result.exceptionOrNull() as ServiceException).error

    @Test
    fun refusesWhatItsClosedClientsCannotDo() {
        val transport = BraviVia()
        val message = byteArrayOf(1, 2, 3)
        assertEquals(ErrorCode2.LAN_ERROR_LAN_CLIENT_IS_ALL_CLOSED, code(transport.send(message, NetInterfaceType.ALL)))
        assertEquals(ErrorCode2.LAN_ERROR_LAN_WLAN_CLIENT_IS_CLOSED, code(transport.send(message, NetInterfaceType.WLAN)))
        assertEquals(ErrorCode2.LAN_ERROR_LAN_AP_CLIENT_IS_CLOSED, code(transport.send(message, NetInterfaceType.AP)))
        assertEquals(ErrorCode2.LAN_ERROR_LAN_TUNNEL_CLIENT_IS_CLOSED, code(transport.send(message, NetInterfaceType.TUNNEL)))
        assertEquals(ErrorCode2.LAN_ERROR_PROBE_CONNECT_ERROR, code(transport.connect("127.0.0.1")))

        // Without a listener nothing opens; with one, ALL is refused as a whole.
        assertEquals(ErrorCode2.INTERNAL_ERROR, code(transport.open(NetInterfaceType.WLAN, "test")))
        transport.listener = object : MessageListener {
            override fun onMessage(packet: app.discovery.udp.ReceivedPacket) = Unit
        }
        assertEquals(ErrorCode2.LAN_ERROR_LAN_CLIENT_NOT_SUPPORT_OPEN_ALL, code(transport.open(NetInterfaceType.ALL, "test")))
        assertEquals("[, , ]", transport.getAddress())
        assertTrue(transport.send(message, NetInterfaceType.ALL).isFailure)
    }
}
