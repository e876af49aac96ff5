package app.discovery.udp

import app.contract.ServiceException
import com.oplus.pantaconnect.discovery.core.model.NetInterfaceType
import lan.ProbeConnection
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.DatagramPacket
import java.net.InetAddress
import java.net.Socket

/** Nearby discovery's received messages: a datagram's own slice, or a probe connection's non-empty read. */
@RunWith(RobolectricTestRunner::class)
class PacketParserTest {

    @Test
    fun aDatagramGivesOnlyItsReceivedBytesAndItsSender() {
        val buffer = byteArrayOf(9, 1, 2, 3, 9, 9)
        val datagram = DatagramPacket(buffer, 1, 3, InetAddress.getByName("127.0.0.1"), 40000)

        val packet = PacketParser.fromPacket(datagram, NetInterfaceType.WLAN)
        buffer.fill(0)

        assertArrayEquals(byteArrayOf(1, 2, 3), packet.payload)
        assertEquals("127.0.0.1" to 40000, packet.host to packet.port)
        assertSame(Endpoint.Udp, packet.endpoint)
    }

    @Test
    fun anEmptyProbeReadIsAFailureAndOtherReadsAnswerThroughTheirConnection() {
        val connection = ProbeConnection(Socket(), "probe", NetInterfaceType.AP)

        val empty = PacketParser.parseReceived(ByteArray(0), "127.0.0.1", 1, NetInterfaceType.AP, connection)
        val read = PacketParser.parseReceived(byteArrayOf(5), "127.0.0.1", 1, NetInterfaceType.AP, connection).getOrThrow()

        assertTrue(empty.exceptionOrNull() is ServiceException)
        assertSame(connection, (read.endpoint as Endpoint.CallbackEndpoint).listener)
    }
}
