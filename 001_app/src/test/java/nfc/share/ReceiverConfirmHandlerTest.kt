package nfc.share

import app.card.Frame
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.card.Response2
import com.oplus.interconnect.service.serialization.ResponseWrapper
import com.oplus.interconnect.service.serialization.SerializationType
import com.oplus.peldato.PeldaToApplication
import java.util.concurrent.CompletableFuture
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import moduledsl.buildConfig
import nfc.listeners.InteractResult
import nfc.share.contract.ConfirmResult
import nfc.share.contract.ReceiverConfirmContract
import nfc.share.contract.Role2
import nfc.share.contract.TransferResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import peldato.config.DeviceFeatureReader
import peldato.connection.AgentListener

/**
 * The receiver rejects the share on its card: the sender's step hands the answer to NfcShare's
 * receiver handler (as startContract joins them), which tells the sharing app 305 on
 * "onShareCallback" and ends the sender's transfer as failed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class ReceiverConfirmHandlerTest {
    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val sent = LinkedBlockingQueue<Frame>()
    private val told = LinkedBlockingQueue<Pair<String, Int>>()

    private val connection = object : ShareConnection {
        override fun awaitReady() = CompletableFuture.completedFuture(true)
        override fun sendData(data: ByteArray) = CompletableFuture.completedFuture(0).also { sent.add(Frame.parseFrom(data)) }
        override fun sendAck(ack: ByteArray) = CompletableFuture.completedFuture(0)
        override fun setListener(collector: PayloadCollector) {}
        override fun isConnected() = true
        override fun addCallback(listener: AgentListener) {}
        override fun removeCallback(listener: AgentListener) {}
    }

    @Before
    fun register() {
        // The card service reads the device's features when it is first made.
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<DeviceFeatureReader> { DeviceFeatureReader(null) }
        }))
    }

    @After
    fun restore() {
        NfcShareCache.reset()
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    private fun option(role: Role2, click: CompletableDeferred<Result<InteractResult>>, onAnswer: (Role2, ConfirmResult) -> Unit) =
        ShareOption(GlobalScope, shareRole = role, connection = connection, data = CompletableDeferred(), sessionId = 7,
            deviceId = "receiver-1", slideResult = CompletableDeferred(), buttonClickResult = click,
            transferResult = CompletableDeferred(), onReadyConfirmResult = {}, onSenderConfirmResult = {},
            onReceiverConfirmResult = onAnswer, onTransferConfirmResult = {})

    @Test
    fun aRejectedShareIsToldToTheAppAndEndsTheSendersTransfer() = runBlocking {
        val share = NfcShare(null) {}
        share.response = ResponseWrapper({ method, data -> told.add(method to Response2.parseFrom(data).resultCode) },
            SerializationType.PROTOBUF)
        runCatching {
            ReceiverConfirmContract().checkAccess(option(Role2.RECEIVER, CompletableDeferred(Result.success(InteractResult.REJECT))) { _, _ -> })
        }

        val sender = ReceiverConfirmContract()
        val waiting = GlobalScope.async { runCatching { sender.checkAccess(option(Role2.DELIVER, CompletableDeferred(), ReceiverConfirmHandler(share))) } }
        withTimeout(10_000) { sender.checkReady() }
        sender.open(sent.poll(10, TimeUnit.SECONDS)!!)

        withTimeout(10_000) { waiting.await() }
        assertEquals("onShareCallback" to 305, told.poll(10, TimeUnit.SECONDS))
        assertEquals(TransferResult.SENDER_TRANSFER_FAILURE, withTimeout(10_000) { share.resultFlow.await() }.getOrThrow())
    }
}
