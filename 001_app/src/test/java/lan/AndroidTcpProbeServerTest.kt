package lan

import app.discovery.udp.Endpoint
import app.discovery.udp.MessageListener
import app.discovery.udp.ReceivedPacket
import com.oplus.pantaconnect.discovery.core.model.NetInterfaceType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/**
 * The LAN probe server's accept loop: a probe client's bytes reach the discovery listener with a way to
 * answer on the same connection, which is then closed; closing the server ends the loop. Only WLAN is served.
 */
@RunWith(RobolectricTestRunner::class)
class AndroidTcpProbeServerTest {

    @Test
    fun aProbeIsHandedOnAndAnsweredOnItsConnection() {
        val server = AndroidTcpProbeServer()
        assertTrue(server.prepare(NetInterfaceType.AP, null).isFailure)
        assertTrue(server.joinGroup(NetInterfaceType.AP).isFailure)

        val received = LinkedBlockingQueue<ReceivedPacket>()
        server.listener = object : MessageListener {
            override fun onMessage(packet: ReceivedPacket) { received.add(packet) }
        }
        val serverSocket = ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))
        server.serverSocket = serverSocket
        server.opening.set(true)
        val loop = thread { runBlocking { server.acceptConnections(serverSocket, NetInterfaceType.WLAN) } }

        Socket("127.0.0.1", serverSocket.localPort).use { client ->
            client.soTimeout = 5_000
            client.getOutputStream().write(byteArrayOf(1, 2, 3))
            val packet = received.poll(5, TimeUnit.SECONDS)!!
            assertEquals(listOf<Byte>(1, 2, 3), packet.payload.toList())
            assertEquals("127.0.0.1", packet.host)
            (packet.endpoint as Endpoint.CallbackEndpoint).listener.onData(byteArrayOf(7))
            assertEquals(7, client.getInputStream().read())
            // The server closes the connection a second after the probe was handed on.
            assertEquals(-1, client.getInputStream().read())
        }

        assertTrue(server.joinGroup(NetInterfaceType.WLAN).isSuccess)
        loop.join(5_000)
        assertTrue(!loop.isAlive && serverSocket.isClosed && !server.opening.get())
    }

    @Test
    fun aProbePortInUseLetsALaterPrepareStartAgain() {
        val server = AndroidTcpProbeServer()
        // The probe server's port, taken by another listener: all four binds fail.
        ServerSocket(10150).use {
            assertTrue(server.prepare(NetInterfaceType.WLAN, null).isSuccess)
            val deadline = System.currentTimeMillis() + 15_000
            while (server.opening.get() && System.currentTimeMillis() < deadline) Thread.sleep(100)
            assertTrue(!server.opening.get())
        }
    }
}
