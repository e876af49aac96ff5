package app.sharing

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import app.card.CommandMessage
import app.card.Frame
import app.card.MessageHeader
import app.nfc.card.CardViewData
import app.security.SplitSessionHolder
import com.oplus.interconnect.share.sdk.data.ButtonOptions
import com.oplus.interconnect.share.sdk.data.CardType
import com.oplus.interconnect.share.sdk.data.MimeType
import com.oplus.interconnect.share.sdk.data.SharedRecord
import com.oplus.peldato.PeldaToApplication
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
import nfc.share.contract.SenderConfirmContract
import nfc.statistics.ShareState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import peldato.connection.AgentListener
import share.data.ShareDataInfo
import share.error.AppNotInstalledException

/**
 * Both devices slid up their share cards and this one slid later, so it takes the receiver's part and checks
 * that it can open what the peer shares before it answers (msgType 14 with a code): an app link needs an app
 * that opens its host, any other share one of its packages installed; 23 ends the share as not installed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class StepTest {
    private val sent = mutableListOf<Frame>()
    private var frameSent = CompletableDeferred<Unit>()
    private val savedSession = NfcShareCache.cachedSession
    private val savedState = ShareState.role to ShareState.sendingState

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

    @After
    fun restore() {
        NfcShareCache.reset()
        NfcShareCache.cachedSession = savedSession
        ShareState.role = savedState.first
        ShareState.sendingState = savedState.second
    }

    private fun option() = ShareOption(GlobalScope, connection = connection, data = CompletableDeferred(),
        isDeliver = true, sessionId = 7, deviceId = "sender-1", slideResult = CompletableDeferred(),
        buttonClickResult = CompletableDeferred(), transferResult = CompletableDeferred(), onReadyConfirmResult = {},
        onSenderConfirmResult = {}, onReceiverConfirmResult = { _, _ -> }, onTransferConfirmResult = {})

    private fun share(type: MimeType, record: SharedRecord, packages: List<String>?) = ShareDataInfo(
        CardViewData(CardType.DEFAULT, type, "sharer", SplitSessionHolder(null, null, null, null, 0), ButtonOptions(), 1, type),
        records = listOf(record), packageNames = packages)

    /** Slides up, then the peer's earlier slide up comes in: gives the code answered and the outcome. */
    private fun answerAnEarlierPeerSlide(data: ShareDataInfo): Pair<Int, Result<Boolean>> = runBlocking {
        NfcShareCache.cachedSession = data
        frameSent = CompletableDeferred()
        val contract = SenderConfirmContract()
        val option = option()
        val outcome = async { runCatching { contract.checkAccess(option) } }
        option.slideResult.complete(Result.success(SlideEvent.SLIDE_UP))
        withTimeout(10_000) { frameSent.await() }
        val peer = Frame.newBuilder().setHeader(MessageHeader.newBuilder().setMsgType(4).setPayloadType(3).setSessionId(7))
            .setPayload(CommandMessage.newBuilder().setCmdTime(option.deliverTime - 1000).build().toByteString()).build()
        contract.open(peer)
        val answer = sent.last()
        assertEquals(14, answer.header.msgType)
        CommandMessage.parseFrom(answer.payload).code to withTimeout(10_000) { outcome.await() }
    }

    @Test
    fun aShareForPackagesNoneOfWhichIsInstalledIsAnsweredNotInstalled() {
        val record = SharedRecord(MimeType.TEXT, "hello")
        val (code, outcome) = answerAnEarlierPeerSlide(share(MimeType.TEXT, record, listOf("com.example.notes")))
        assertEquals(23, code)
        assertTrue(outcome.exceptionOrNull() is AppNotInstalledException)

        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .installPackage(PackageInfo().apply { packageName = "com.example.notes" })
        val (installedCode, installed) = answerAnEarlierPeerSlide(share(MimeType.TEXT, record, listOf("com.example.notes")))
        assertEquals(14, installedCode)
        assertTrue(installed.getOrThrow())
    }

    @Test
    fun anAppLinkIsAnsweredByWhetherAnAppOpensItsHost() {
        val link = SharedRecord(MimeType.APP_LINK, "https://shop.example/item/1")
        val (code, outcome) = answerAnEarlierPeerSlide(share(MimeType.APP_LINK, link, listOf("com.example.shop")))
        assertEquals(23, code)
        assertTrue(outcome.exceptionOrNull() is AppNotInstalledException)

        val shop = ComponentName("com.example.shop", "com.example.shop.ItemActivity")
        shadowOf(RuntimeEnvironment.getApplication().packageManager).apply {
            addActivityIfNotPresent(shop)
            addIntentFilterForActivity(shop, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataScheme("https")
                addDataAuthority("shop.example", null)
            })
        }
        val (openCode, opened) = answerAnEarlierPeerSlide(share(MimeType.APP_LINK, link, listOf("com.example.shop")))
        assertEquals(14, openCode)
        assertTrue(opened.getOrThrow())
    }
}
