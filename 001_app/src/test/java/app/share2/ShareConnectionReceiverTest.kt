package app.share2

import android.net.Uri
import com.oplus.pantaconnect.sdk.Agent
import com.oplus.pantaconnect.sdk.connection.ConnectionReceiver
import com.oplus.pantaconnect.sdk.connection.Payload
import com.oplus.pantaconnect.sdk.connection.PayloadRequest
import com.oplus.pantaconnect.sdk.connection.RemoteConnection
import java.util.concurrent.CompletableFuture
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import nfc.pair.DefaultConnectionHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The tap share hears its peer through the agent's share connection: once ClientNfcPairingV3 has
 * registered the connection's receiver and the share's contracts have set their listener, each payload
 * the peer offers is accepted and its bytes reach the listener, in order.
 */
@RunWith(RobolectricTestRunner::class)
class ShareConnectionReceiverTest {
    private var receiver: ConnectionReceiver? = null
    private val accepted = LinkedBlockingQueue<Int>()

    private val agent = object : Agent {
        override val agentId = "a1"
        override val serviceId = "interconnect.share"
        override val displayName = "Peer"
        override val extensions: Any? = null
        override val connections: List<RemoteConnection> = emptyList()
        override fun addRemoteConnection(connection: RemoteConnection) {}
        override fun close(): CompletableFuture<Boolean> = CompletableFuture.completedFuture(true)
    }

    private val remote = object : RemoteConnection {
        override val agent: Agent get() = this@ShareConnectionReceiverTest.agent
        override var isClosed = false
        override var isCancelled = false
        override fun acceptPayload(payloadId: Int, uri: Uri?) =
            CompletableFuture.completedFuture(true).also { accepted.put(payloadId) }
        override fun rejectPayload(payloadId: Int) = CompletableFuture.completedFuture(true)
        override fun cancelPayload(payloadId: Int) = CompletableFuture.completedFuture(true)
        override fun registerConnectionReceiver(receiver: ConnectionReceiver) { this@ShareConnectionReceiverTest.receiver = receiver }
        override fun unregisterConnectionReceiver(receiver: ConnectionReceiver) { this@ShareConnectionReceiverTest.receiver = null }
        override fun close(reason: String?) {}
        override fun send(payload: Payload): CompletableFuture<Int?> = CompletableFuture.completedFuture(0)
    }

    @Test
    fun thePeersPayloadsAreAcceptedAndTheirBytesReachTheSharesListener() {
        val connection = ConnectRequestMapper(ShareConnectorState())(remote)
        // As ClientNfcPairingV3 and NfcShareContractProxy.startContract join them.
        connection.disconnect()
        val heard = LinkedBlockingQueue<String>()
        DefaultConnectionHandler(true, connection).setListener { heard.put(String(it)) }

        val peer = receiver!!
        peer.onPayloadRequest(remote, PayloadRequest(41, Payload.Type.BYTES, 5, ""))
        peer.onPayloadReceived(remote, Payload.fromBytes("ready".toByteArray()))
        peer.onPayloadReceived(remote, Payload.fromBytes("agree".toByteArray()))

        assertEquals(41, accepted.poll(10, TimeUnit.SECONDS))
        assertEquals(listOf("ready", "agree"), listOf(heard.poll(10, TimeUnit.SECONDS), heard.poll(10, TimeUnit.SECONDS)))
    }

    @Test
    fun eachListenerHearsAPayloadOnce() {
        val connection = ConnectRequestMapper(ShareConnectorState())(remote)
        connection.disconnect()
        val first = LinkedBlockingQueue<String>()
        val second = LinkedBlockingQueue<String>()
        DefaultConnectionHandler(true, connection).setListener { first.put(String(it)) }
        DefaultConnectionHandler(true, connection).setListener { second.put(String(it)) }

        receiver!!.onPayloadReceived(remote, Payload.fromBytes("ready".toByteArray()))

        assertEquals("ready", first.poll(10, TimeUnit.SECONDS))
        assertEquals("ready", second.poll(10, TimeUnit.SECONDS))
        assertNull(first.poll(1, TimeUnit.SECONDS))
        assertNull(second.poll(1, TimeUnit.SECONDS))
    }
}
