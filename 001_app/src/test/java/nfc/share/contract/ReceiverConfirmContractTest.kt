package nfc.share.contract

import app.card.CommandMessage
import app.card.Frame
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import nfc.listeners.InteractResult
import nfc.share.NfcShareCache
import nfc.share.PayloadCollector
import nfc.share.ShareConnection
import nfc.share.ShareOption
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import peldato.connection.AgentListener
import share.error.ShareTransferException

/**
 * The receiver's answer on the share card: its side sends the answer to the sender (accept as
 * msgType 7, reject as 8) and the step goes on only when it accepted; the sender's side, waiting,
 * goes on or fails on that same frame. Both sides tell the share of the answer.
 */
@RunWith(RobolectricTestRunner::class)
class ReceiverConfirmContractTest {
    private val sent = mutableListOf<Frame>()
    private val told = mutableListOf<String>()

    private val connection = object : ShareConnection {
        override fun awaitReady() = CompletableFuture.completedFuture(true)
        override fun sendData(data: ByteArray) = CompletableFuture.completedFuture(0).also { sent += Frame.parseFrom(data) }
        override fun sendAck(ack: ByteArray) = CompletableFuture.completedFuture(0)
        override fun setListener(collector: PayloadCollector) {}
        override fun isConnected() = true
        override fun addCallback(listener: AgentListener) {}
        override fun removeCallback(listener: AgentListener) {}
    }

    @After
    fun restore() {
        NfcShareCache.reset()
    }

    private fun option(role: Role2, click: InteractResult? = null) = ShareOption(GlobalScope, shareRole = role,
        connection = connection, data = CompletableDeferred(), sessionId = 7, deviceId = "receiver-1",
        slideResult = CompletableDeferred(),
        buttonClickResult = click?.let { CompletableDeferred(Result.success(it)) } ?: CompletableDeferred(),
        transferResult = CompletableDeferred(), onReadyConfirmResult = {}, onSenderConfirmResult = {},
        onReceiverConfirmResult = { side, result -> told += "$side $result" }, onTransferConfirmResult = {})

    /** The sender waits for the receiver's answer and gets the frame the receiver sent. */
    private suspend fun senderGets(frame: Frame): Result<Boolean> = kotlinx.coroutines.coroutineScope {
        val sender = ReceiverConfirmContract()
        val waiting = async { runCatching { sender.checkAccess(option(Role2.DELIVER)) } }
        yield()
        sender.open(frame)
        waiting.await()
    }

    @Test
    fun anAcceptLetsBothSidesGoOnAndARejectStopsThem() = runBlocking {
        assertTrue(ReceiverConfirmContract().checkAccess(option(Role2.RECEIVER, InteractResult.ACCEPT)))
        assertEquals(7, sent.last().header.msgType)
        assertTrue(senderGets(sent.last()).getOrThrow())
        assertEquals("receiver-1", NfcShareCache.peerDeviceIdStr)

        val rejected = runCatching { ReceiverConfirmContract().checkAccess(option(Role2.RECEIVER, InteractResult.REJECT)) }
        assertTrue(rejected.exceptionOrNull() is ShareTransferException)
        assertEquals(8, sent.last().header.msgType)
        assertTrue(senderGets(sent.last()).exceptionOrNull() is ShareTransferException)

        assertEquals(listOf("RECEIVER RECEIVER_AGREE", "DELIVER RECEIVER_AGREE", "RECEIVER RECEIVER_REJECT",
            "DELIVER RECEIVER_REJECT"), told)
        assertEquals(listOf(0, 1), sent.map { CommandMessage.parseFrom(it.payload).code })
    }
}
