package nfc.share.contract

import app.card.CommandMessage
import app.card.Frame
import app.card.MessageHeader
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import nfc.listeners.SlideEvent
import nfc.share.NfcShareCache
import nfc.share.PayloadCollector
import nfc.share.ShareConnection
import nfc.share.ShareOption
import nfc.statistics.ShareState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import peldato.connection.AgentListener
import share.error.AppNotInstalledException
import share.error.SenderUserCancelException
import share.error.ShareContractException

/**
 * The sender's slide on its share card: a slide up is sent to the peer (msgType 4, with its time)
 * and the share goes on when the receiver agrees (14), or fails when the receiver lacks the app (code
 * 23); a slide down is sent as 6 and ends the share; a peer that slid up at the very same time fails
 * it (1008).
 */
@RunWith(RobolectricTestRunner::class)
class SenderConfirmContractTest {
    private val sent = mutableListOf<Frame>()
    private val told = mutableListOf<SenderStatus>()
    private var frameSent = CompletableDeferred<Unit>()

    private val connection = object : ShareConnection {
        override fun awaitReady() = CompletableFuture.completedFuture(true)
        override fun sendData(data: ByteArray) = CompletableFuture.completedFuture(0).also {
            sent += Frame.parseFrom(data)
            frameSent.complete(Unit)
        }
        override fun sendAck(ack: ByteArray) = CompletableFuture.completedFuture(0)
        override fun setListener(collector: PayloadCollector) {}
        override fun isConnected() = true
        override fun addCallback(listener: AgentListener) {}
        override fun removeCallback(listener: AgentListener) {}
    }

    private val savedState = ShareState.role to ShareState.sendingState

    @After
    fun restore() {
        NfcShareCache.reset()
        ShareState.role = savedState.first
        ShareState.sendingState = savedState.second
    }

    private fun option() = ShareOption(GlobalScope, connection = connection, data = CompletableDeferred(),
        isDeliver = true, sessionId = 7, deviceId = "sender-1", slideResult = CompletableDeferred(),
        buttonClickResult = CompletableDeferred(), transferResult = CompletableDeferred(), onReadyConfirmResult = {},
        onSenderConfirmResult = { told += it }, onReceiverConfirmResult = { _, _ -> }, onTransferConfirmResult = {})

    private fun frame(msgType: Int, code: Int = 0, cmdTime: Long = 0) = Frame.newBuilder()
        .setHeader(MessageHeader.newBuilder().setMsgType(msgType).setPayloadType(3).setSessionId(7))
        .setPayload(CommandMessage.newBuilder().setCode(code).setCmdTime(cmdTime).build().toByteString()).build()

    /** Slides the card, answers the frame it sends with [reply] (if any) and gives the outcome. */
    private fun slide(event: SlideEvent, reply: ((ShareOption) -> Frame)? = null): Result<Boolean> = runBlocking {
        frameSent = CompletableDeferred()
        val contract = SenderConfirmContract()
        val option = option()
        val outcome = async { runCatching { contract.checkAccess(option) } }
        option.slideResult.complete(Result.success(event))
        withTimeout(10_000) { frameSent.await() }
        reply?.let { contract.open(it(option)) }
        withTimeout(10_000) { outcome.await() }
    }

    @Test
    fun theSlideIsSentAndThePeersAnswerDecides() {
        assertTrue(slide(SlideEvent.SLIDE_UP) { frame(14, code = 14) }.getOrThrow())
        assertEquals(4, sent.last().header.msgType)
        assertEquals(SenderStatus.SENDER_CONFIRM_SENDER_CANCEL_ANIMATION, told.last())

        assertTrue(slide(SlideEvent.SLIDE_UP) { frame(14, code = 23) }.exceptionOrNull() is AppNotInstalledException)
        assertEquals(SenderStatus.SENDER_USER_SLIDE_AGREE_RECEIVER_NOT_INSTALL_APP, told.last())

        assertTrue(slide(SlideEvent.SLIDE_DOWN).exceptionOrNull() is SenderUserCancelException)
        assertEquals(6, sent.last().header.msgType)

        // The peer slid up at the time this side sent its own slide up.
        val tie = slide(SlideEvent.SLIDE_UP) { frame(4, cmdTime = it.deliverTime) }.exceptionOrNull()
        assertEquals(1008, (tie as ShareContractException).errorCode)
    }
}
