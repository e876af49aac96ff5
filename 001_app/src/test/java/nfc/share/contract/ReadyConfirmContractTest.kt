package nfc.share.contract

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.ServiceConnection
import android.provider.Settings
import com.oplus.pantaconnect.sdk.PlatformInitialization
import app.card.CommandMessage
import app.card.Frame
import app.card.MessageHeader
import app.codec.CommonUtils
import app.devicemgr.DeviceMgrWrapper
import app.di3.ServiceContainer
import com.google.protobuf.ByteString
import com.oplus.interconnect.share.sdk.data.MimeType
import com.oplus.interconnect.share.sdk.data.SharedRecord
import java.lang.reflect.Proxy
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import moduledsl.buildConfig
import nfc.share.NfcShareCache
import nfc.share.PayloadCollector
import nfc.share.ShareConnection
import nfc.share.ShareOption
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import peldato.connection.AgentListener
import share.data.ShareDataConverter
import share.data.ShareDataInfo
import share.error.ShareOperationException

/**
 * The first step of a tap share: each side sends its first packet (msgType 17, with the user's name) and then its
 * share data as "sender ready" (1), and the step goes on once the peer's name and data have come; the peer's name
 * becomes the share's token and its data the cached session. A peer that rejects (26) while no side has data ends
 * the share as an operation failure.
 */
@RunWith(RobolectricTestRunner::class)
class ReadyConfirmContractTest {
    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val sdkContext = PlatformInitialization::class.java.getDeclaredField("context").apply { isAccessible = true }
    private val savedSdkContext = sdkContext.get(null)
    private val sent = mutableListOf<Frame>()
    private val told = mutableListOf<ReadyStatus>()
    private var sentTwo = CompletableDeferred<Unit>()

    private val connection = object : ShareConnection {
        override fun awaitReady() = CompletableFuture.completedFuture(true)
        override fun sendData(data: ByteArray) = CompletableFuture.completedFuture(0).also {
            sent += Frame.parseFrom(data)
            if (sent.size == 2) sentTwo.complete(Unit)
        }
        override fun sendAck(ack: ByteArray) = CompletableFuture.completedFuture(0)
        override fun setListener(collector: PayloadCollector) {}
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
        // No account is signed in here, so the first packet carries the device's name (none known yet).
        val record = fake(app.devicemgr.DeviceRecord::class.java) { null }
        val devices = DeviceMgrWrapper(fake(app.devicemgr.DeviceManagerImpl::class.java) { if (it == "getDevice") record else null })
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { RuntimeEnvironment.getApplication() }
            single<DeviceMgrWrapper> { devices }
        }))
    }

    @After
    fun restore() {
        sdkContext.set(null, savedSdkContext)
        NfcShareCache.reset()
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    private fun frame(msgType: Int, extra: ByteString) = Frame.newBuilder()
        .setHeader(MessageHeader.newBuilder().setMsgType(msgType).setPayloadType(3).setSessionId(7))
        .setPayload(CommandMessage.newBuilder().setDeviceId("peer-1").setExtraData(extra).build().toByteString()).build()

    private fun data(vararg links: String) = ShareDataInfo(records = links.map { SharedRecord(MimeType.TEXT, it) })

    /** Runs the step with [local] as this side's data, answers with the peer's [replies] and gives the outcome. */
    private fun step(local: ShareDataInfo, vararg replies: Frame): Result<Boolean> = runBlocking {
        sent.clear()
        sentTwo = CompletableDeferred()
        val contract = ReadyConfirmContract()
        val option = ShareOption(GlobalScope, connection = connection, data = CompletableDeferred(Result.success(local)),
            isDeliver = true, sessionId = 7, deviceId = "local-1", slideResult = CompletableDeferred(),
            buttonClickResult = CompletableDeferred(), transferResult = CompletableDeferred(),
            onReadyConfirmResult = { told += it }, onSenderConfirmResult = {}, onReceiverConfirmResult = { _, _ -> },
            onTransferConfirmResult = {})
        val outcome = async { runCatching { contract.checkAccess(option) } }
        withTimeout(10_000) { sentTwo.await() }
        replies.forEach { contract.open(it) }
        withTimeout(10_000) { outcome.await() }
    }

    @Test
    fun bothSidesSendTheirNameAndDataAndThePeersAreKept() {
        val peerData = ShareDataConverter.toProtoShareData(data("hello from the peer")).toByteString()
        val result = step(data("hello"), frame(17, ByteString.copyFromUtf8("Ann")), frame(1, peerData))

        assertTrue(result.getOrThrow())
        assertEquals(listOf(17, 1), sent.map { it.header.msgType })
        val mine = ShareDataConverter.fromProtoShareData(app.card.ShareRequest.parseFrom(CommandMessage.parseFrom(sent[1].payload).extraData))
        assertEquals(listOf("hello"), mine.records.map { it.content })
        assertEquals("Ann", NfcShareCache.shareToken)
        assertEquals(listOf("hello from the peer"), NfcShareCache.cachedSession!!.records.map { it.content })
        assertEquals(listOf(ReadyStatus.LOCAL_READY, ReadyStatus.PEER_READY), told.sorted())
    }

    @Test
    fun aPeerRejectWithNoDataOnEitherSideFailsTheShare() {
        val empty = ShareDataConverter.toProtoShareData(ShareDataInfo()).toByteString()
        val result = step(ShareDataInfo(), frame(17, ByteString.EMPTY), frame(26, empty))

        assertTrue(result.exceptionOrNull() is ShareOperationException)
        assertEquals(listOf(17, 1), sent.map { it.header.msgType })
    }

    @Test
    fun aShareWhoseDataFailsTurnsTheLargePacketModeOffAgain() = runBlocking {
        val option = ShareOption(GlobalScope, connection = connection,
            data = CompletableDeferred(Result.failure(IllegalStateException("share data info is null"))),
            isDeliver = true, sessionId = 7, deviceId = "local-1", slideResult = CompletableDeferred(),
            buttonClickResult = CompletableDeferred(), transferResult = CompletableDeferred(),
            onReadyConfirmResult = {}, onSenderConfirmResult = {}, onReceiverConfirmResult = { _, _ -> },
            onTransferConfirmResult = {})

        val result = runCatching { ReadyConfirmContract().checkAccess(option) }

        assertTrue(result.exceptionOrNull() is IllegalStateException)
        assertEquals("0", Settings.Global.getString(RuntimeEnvironment.getApplication().contentResolver, "rf_large_packet_mode_value"))
    }
}
