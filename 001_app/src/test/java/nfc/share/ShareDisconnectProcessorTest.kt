package nfc.share

import android.net.Uri
import app.card.Frame
import app.share2.ShareConnection as AgentShareConnection
import com.oplus.pantaconnect.sdk.Agent
import com.oplus.pantaconnect.sdk.connection.ConnectionReceiver
import com.oplus.pantaconnect.sdk.connection.Payload
import com.oplus.pantaconnect.sdk.connection.RemoteConnection
import java.util.concurrent.CompletableFuture
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import nfc.pair.DefaultConnectionHandler
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * At the end of a tap share the side that is still connected sends the "disconnect" command and
 * waits for the peer to close the connection; only when no close comes within 3 s does it close the
 * agent itself. The close is heard through the share connection's listener (DefaultConnectionHandler
 * over the agent's ShareConnection, as ClientNfcPairingV3 joins them).
 */
@RunWith(RobolectricTestRunner::class)
class ShareDisconnectProcessorTest {
    private val forcedCloses = AtomicInteger()
    private val sent = mutableListOf<String>()
    private var receiver: ConnectionReceiver? = null

    private val agent = object : Agent {
        override val agentId = "a1"
        override val serviceId = "interconnect.share"
        override val displayName = "Peer"
        override val extensions: Any? = null
        override val connections: List<RemoteConnection> = emptyList()
        override fun addRemoteConnection(connection: RemoteConnection) {}
        override fun close(): CompletableFuture<Boolean> =
            CompletableFuture.completedFuture(true).also { forcedCloses.incrementAndGet() }
    }

    /** The peer: it answers the disconnect command by closing the connection. */
    private val remote = object : RemoteConnection {
        override val agent: Agent get() = this@ShareDisconnectProcessorTest.agent
        override var isClosed = false
        override var isCancelled = false
        override fun acceptPayload(payloadId: Int, uri: Uri?) = CompletableFuture.completedFuture(true)
        override fun rejectPayload(payloadId: Int) = CompletableFuture.completedFuture(true)
        override fun cancelPayload(payloadId: Int) = CompletableFuture.completedFuture(true)
        override fun registerConnectionReceiver(receiver: ConnectionReceiver) { this@ShareDisconnectProcessorTest.receiver = receiver }
        override fun unregisterConnectionReceiver(receiver: ConnectionReceiver) { this@ShareDisconnectProcessorTest.receiver = null }
        override fun close(reason: String?) {}
        override fun send(payload: Payload): CompletableFuture<Int?> {
            sent += app.card.CommandMessage.parseFrom(Frame.parseFrom(payload.asBytes()).payload).msg
            receiver?.onConnectionClosed(this, 0)
            return CompletableFuture.completedFuture(0)
        }
    }

    @Test
    fun thePeersCloseAnswersTheDisconnectWithoutForcingIt() = runBlocking {
        val agentConnection = AgentShareConnection(remote, agent)
        // As ClientNfcPairingV3 does once the connection stands: the connection's receiver is registered.
        agentConnection.disconnect()
        val option = ShareOption(this, connection = DefaultConnectionHandler(true, agentConnection),
            data = CompletableDeferred(), sessionId = 7, deviceId = "d1", slideResult = CompletableDeferred(),
            buttonClickResult = CompletableDeferred(), transferResult = CompletableDeferred(),
            onReadyConfirmResult = {}, onSenderConfirmResult = {}, onReceiverConfirmResult = { _, _ -> },
            onTransferConfirmResult = {})

        ShareDisconnectProcessor(option).process(0)

        assertEquals(listOf("disconnect"), sent)
        assertEquals("the peer closed: the agent is not closed by force", 0, forcedCloses.get())
    }
}
