package nfc.share

import app.card.CommandMessage
import app.card.Frame
import app.card.Response2
import com.google.protobuf.ByteString
import com.oplus.interconnect.service.serialization.ResponseWrapper
import com.oplus.interconnect.service.serialization.SerializationType
import java.util.concurrent.CompletableFuture
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import nfc.share.contract.TransferConfirmContract
import nfc.share.contract.TransferResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import peldato.connection.AgentListener

/**
 * A sender's share app waits for its transfer's end: when the receiver cancels while its files come
 * in, or fails to grant the transfer's permission, the peer's transfer result reaches NfcShare's
 * transfer handler (as startContract hands it to the transfer step), which tells the app 306 or 305
 * on "onShareCallback"; the peer's success tells it nothing.
 */
@RunWith(RobolectricTestRunner::class)
class TransferConfirmHandlerTest {
    private val savedInitialized = NfcShareCache.initialized
    private val told = LinkedBlockingQueue<Pair<String, Int>>()

    private val connection = object : ShareConnection {
        override fun awaitReady() = CompletableFuture.completedFuture(true)
        override fun sendData(data: ByteArray) = CompletableFuture.completedFuture(0)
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

    /** The transfer step of [share] while its files are still on their way; the peer then sends [peer]. */
    private fun peerEnds(share: NfcShare, peer: TransferResult) = runBlocking {
        val step = TransferConfirmContract()
        val local = CompletableDeferred<Result<TransferResult>>()
        val option = ShareOption(GlobalScope, connection = connection, data = CompletableDeferred(), sessionId = 7,
            deviceId = "d1", slideResult = CompletableDeferred(), buttonClickResult = CompletableDeferred(),
            transferResult = local, onReadyConfirmResult = {}, onSenderConfirmResult = {},
            onReceiverConfirmResult = { _, _ -> }, onTransferConfirmResult = TransferConfirmHandler(share))
        val waiting = GlobalScope.async { step.checkAccess(option) }
        withTimeout(10_000) { step.checkReady() }
        step.open(Frame.newBuilder().setPayload(ByteString.copyFrom(
            CommandMessage.newBuilder().setMsg("transferResult").setCode(peer.code).build().toByteArray())).build())
        local.complete(Result.success(TransferResult.SENDER_TRANSFER_SUCCESS))
        runCatching { withTimeout(10_000) { waiting.await() } }
    }

    @Test
    fun theReceiversCancelOrPermissionFailureIsToldToTheSharingApp() {
        NfcShareCache.initialized = false
        val share = NfcShare(null) {}
        share.response = ResponseWrapper({ method, data -> told.add(method to Response2.parseFrom(data).resultCode) },
            SerializationType.PROTOBUF)

        peerEnds(share, TransferResult.RECEIVER_TRANSFER_CANCEL)
        assertEquals("onShareCallback" to 306, told.poll(10, TimeUnit.SECONDS))
        peerEnds(share, TransferResult.RECEIVER_TRANSFER_PERMISSION_GRANT_FAIL)
        assertEquals("onShareCallback" to 305, told.poll(10, TimeUnit.SECONDS))
        peerEnds(share, TransferResult.RECEIVER_TRANSFER_SUCCESS)
        assertEquals(null, told.poll(200, TimeUnit.MILLISECONDS))
    }
}
