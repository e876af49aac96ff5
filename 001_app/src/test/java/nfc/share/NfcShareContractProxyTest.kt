package nfc.share

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.ServiceConnection
import com.oplus.pantaconnect.sdk.PlatformInitialization
import android.os.Looper
import app.card.CommandMessage
import app.card.Frame
import app.card.MessageHeader
import app.codec.CommonUtils
import app.device5.CancelReason
import app.devicemgr.DeviceManagerImpl
import app.devicemgr.DeviceMgrWrapper
import app.devicemgr.DeviceRecord
import app.di3.ServiceContainer
import com.google.protobuf.ByteString
import com.oplus.interconnect.share.sdk.data.MimeType
import com.oplus.interconnect.share.sdk.data.SharedRecord
import java.lang.reflect.Proxy
import java.util.concurrent.CompletableFuture
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import moduledsl.buildConfig
import nfc.listeners.SlideEvent
import nfc.share.contract.ReadyConfirmContract
import nfc.share.contract.ReceiverConfirmContract
import nfc.share.contract.SenderConfirmContract
import nfc.share.contract.TransferConfirmContract
import nfc.statistics.ShareState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import peldato.connection.AgentListener
import share.data.ShareDataConverter
import share.data.ShareDataInfo
import share.error.ShareContractException

/**
 * A tap share's steps as NfcShare runs them: the frames the peer sends on the share connection go to the step
 * that waits for them (the peer's name and data to the ready step, its answer to the slide to the sender step),
 * each step starting when the one before has ended; a cancel the peer's user sends ends the share at once, and
 * no later step starts, as does one the local user sends the peer.
 */
@RunWith(RobolectricTestRunner::class)
class NfcShareContractProxyTest {
    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val sdkContext = PlatformInitialization::class.java.getDeclaredField("context").apply { isAccessible = true }
    private val savedSdkContext = sdkContext.get(null)
    private val savedState = ShareState.role to ShareState.sendingState
    private val sent = LinkedBlockingQueue<Int>()
    private var peer: PayloadCollector? = null

    private val connection = object : ShareConnection {
        override fun awaitReady() = CompletableFuture.completedFuture(true)
        override fun sendData(data: ByteArray) = CompletableFuture.completedFuture(0).also { sent.put(Frame.parseFrom(data).header.msgType) }
        override fun sendAck(ack: ByteArray) = CompletableFuture.completedFuture(0)
        override fun setListener(collector: PayloadCollector) { peer = collector }
        override fun isConnected() = true
        override fun addCallback(listener: AgentListener) {}
        override fun removeCallback(listener: AgentListener) {}
    }

    private fun <T> fake(kind: Class<T>, answer: (String) -> Any?): T =
        kind.cast(Proxy.newProxyInstance(kind.classLoader, arrayOf(kind)) { _, m, _ -> answer(m.name) })

    @Before
    fun register() {
        // The SDK's account queries (CompatScp) find no connection component to bind here and answer at once,
        // whatever context an earlier test gave the SDK.
        PlatformInitialization.init(object : ContextWrapper(RuntimeEnvironment.getApplication()) {
            override fun bindService(service: Intent, conn: ServiceConnection, flags: Int) = false
        })
        val record = fake(DeviceRecord::class.java) { null }
        val devices = DeviceMgrWrapper(fake(DeviceManagerImpl::class.java) { if (it == "getDevice") record else null })
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { RuntimeEnvironment.getApplication() }
            single<DeviceMgrWrapper> { devices }
        }))
    }

    @After
    fun restore() {
        sdkContext.set(null, savedSdkContext)
        NfcShareCache.reset()
        ShareState.role = savedState.first
        ShareState.sendingState = savedState.second
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    private fun option() = ShareOption(GlobalScope, connection = connection,
        data = CompletableDeferred(Result.success(ShareDataInfo(records = listOf(SharedRecord(MimeType.TEXT, "hello"))))),
        isDeliver = true, sessionId = 7, deviceId = "local-1", slideResult = CompletableDeferred(),
        buttonClickResult = CompletableDeferred(), transferResult = CompletableDeferred(), onReadyConfirmResult = {},
        onSenderConfirmResult = {}, onReceiverConfirmResult = { _, _ -> }, onTransferConfirmResult = {})

    private suspend fun peerSends(msgType: Int, code: Int = 0, extra: ByteString = ByteString.EMPTY) = peer!!(
        Frame.newBuilder().setHeader(MessageHeader.newBuilder().setMsgType(msgType).setPayloadType(3).setSessionId(7))
            .setPayload(CommandMessage.newBuilder().setCode(code).setDeviceId("peer-1").setExtraData(extra).build().toByteString())
            .build().toByteArray())

    private fun next() = sent.poll(10, TimeUnit.SECONDS)

    /** startContract sets its cancel sender just after the first step has started: waits for it (10 s at most). */
    private fun NfcShareContractProxy.cancelSender(): ShareCancelSender {
        val end = System.currentTimeMillis() + 10_000
        while (listener == null && System.currentTimeMillis() < end) Thread.sleep(5)
        return listener!!
    }

    @Test
    fun thePeersFramesReachTheStepWaitingForThem() = runBlocking {
        val share = option()
        val proxy = NfcShareContractProxy(listOf(ReadyConfirmContract(), SenderConfirmContract()))
        val outcome = async(Dispatchers.Default) { proxy.startContract(share) }
        assertEquals(listOf(17, 1), listOf(next(), next()))

        peerSends(17, extra = ByteString.copyFromUtf8("Ann"))
        peerSends(1, extra = ShareDataConverter.toProtoShareData(ShareDataInfo(records = listOf(SharedRecord(MimeType.TEXT, "hi")))).toByteString())
        share.slideResult.complete(Result.success(SlideEvent.SLIDE_UP))
        assertEquals(4, next())
        peerSends(14, code = 14)

        // The sender step tells its card on the main thread, which this test holds: it runs the main looper meanwhile.
        val end = System.currentTimeMillis() + 10_000
        while (!outcome.isCompleted && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(outcome.getCompleted().getOrThrow())
        assertEquals("Ann", NfcShareCache.shareToken)
    }

    @Test
    fun thePeersUserCancelEndsTheShareBeforeTheNextStep() = runBlocking {
        val proxy = NfcShareContractProxy(listOf(ReadyConfirmContract(), SenderConfirmContract(), ReceiverConfirmContract(), TransferConfirmContract()))
        val outcome = async(Dispatchers.Default) { proxy.startContract(option()) }
        assertEquals(listOf(17, 1), listOf(next(), next()))
        proxy.cancelSender()

        peerSends(0, code = CancelReason.USER_CANCEL.ordinal)

        assertFalse(withTimeout(10_000) { outcome.await() }.getOrThrow())
        assertEquals(null, sent.poll(200, TimeUnit.MILLISECONDS))
    }

    @Test
    fun theLocalUsersCancelIsSentToThePeerAndEndsTheShare() = runBlocking {
        val proxy = NfcShareContractProxy(listOf(ReadyConfirmContract(), SenderConfirmContract(), ReceiverConfirmContract(), TransferConfirmContract()))
        val outcome = async(Dispatchers.Default) { proxy.startContract(option()) }
        assertEquals(listOf(17, 1), listOf(next(), next()))

        // As NfcShare.cancelNfcShare sends it.
        proxy.cancelSender().sendCancel(CancelReason.USER_CANCEL)

        assertEquals(0, next())
        assertFalse(withTimeout(10_000) { outcome.await() }.getOrThrow())
    }

    @Test
    fun aStepThePeerNeverAnswersEndsTheShareAsFailed() = runBlocking {
        val proxy = NfcShareContractProxy(listOf(ReadyConfirmContract(), SenderConfirmContract()))

        // The ready step waits 10 s for the peer's name and data, which never come.
        val outcome = proxy.startContract(option())

        assertTrue(outcome.exceptionOrNull() is ShareContractException)
    }
}
