package nfc.share.contract

import app.card.CommandMessage
import app.card.Frame
import com.google.protobuf.ByteString
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import nfc.share.NfcShareCache
import nfc.share.PayloadCollector
import nfc.share.ShareConnection
import nfc.share.ShareOption
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import peldato.connection.AgentListener
import share.error.ShareDataException

/**
 * The last step of a tap share: each side sends the peer how its transfer ended (as msgType 9-22 with
 * the result's code) and the step ends on its own result, on the peer's, or, when both devices share
 * at once (NfcShareCache.initialized), only once both the sender's and the receiver's success came.
 */
@RunWith(RobolectricTestRunner::class)
class TransferConfirmContractTest {
    private val sent = mutableListOf<Frame>()
    private val told = mutableListOf<TransferResult>()
    private val savedInitialized = NfcShareCache.initialized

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
        NfcShareCache.initialized = savedInitialized
    }

    private fun option(result: TransferResult) = ShareOption(kotlinx.coroutines.GlobalScope, connection = connection,
        data = CompletableDeferred(), sessionId = 7, deviceId = "d1", slideResult = CompletableDeferred(),
        buttonClickResult = CompletableDeferred(), transferResult = CompletableDeferred(Result.success(result)),
        onReadyConfirmResult = {}, onSenderConfirmResult = {}, onReceiverConfirmResult = { _, _ -> },
        onTransferConfirmResult = { told += it })

    private fun peer(result: TransferResult) = Frame.newBuilder().setPayload(ByteString.copyFrom(
        CommandMessage.newBuilder().setMsg("transferResult").setCode(result.code).build().toByteArray())).build()

    @Test
    fun theLocalResultIsSentToThePeerAndEndsTheStep() = runBlocking {
        NfcShareCache.initialized = false
        assertTrue(TransferConfirmContract().checkAccess(option(TransferResult.SENDER_TRANSFER_SUCCESS)))
        assertFalse(TransferConfirmContract().checkAccess(option(TransferResult.RECEIVER_TRANSFER_FAILURE)))

        assertEquals(listOf(9, 12), sent.map { it.header.msgType })
        assertEquals(listOf(0, 3), sent.map { CommandMessage.parseFrom(it.payload).code })
        assertEquals(7L, sent[0].header.sessionId)
    }

    @Test
    fun thePeersResultEndsTheStepAndAnExchangeWaitsForBothSides() = runBlocking {
        // A receiver whose files arrived over NFC waits for the peer: a cancel from it fails the step.
        NfcShareCache.initialized = false
        val cancelled = TransferConfirmContract()
        val waiting = async { runCatching { cancelled.checkAccess(option(TransferResult.RECEIVER_TRANSFER_NFC_SUCCESS)) } }
        while (sent.isEmpty()) yield()
        cancelled.open(peer(TransferResult.RECEIVER_TRANSFER_CANCEL))
        assertTrue(waiting.await().exceptionOrNull() is ShareDataException)

        NfcShareCache.initialized = true
        val exchange = TransferConfirmContract()
        val both = async { exchange.checkAccess(option(TransferResult.RECEIVER_TRANSFER_NFC_SUCCESS)) }
        while (sent.size < 2) yield()
        exchange.open(peer(TransferResult.SENDER_TRANSFER_SUCCESS))
        assertFalse("the receiver's success is still missing", both.isCompleted)
        exchange.open(peer(TransferResult.RECEIVER_TRANSFER_SUCCESS))
        assertTrue(both.await())
        assertEquals(listOf(TransferResult.RECEIVER_TRANSFER_CANCEL, TransferResult.SENDER_TRANSFER_SUCCESS,
            TransferResult.RECEIVER_TRANSFER_SUCCESS), told)
    }
}
