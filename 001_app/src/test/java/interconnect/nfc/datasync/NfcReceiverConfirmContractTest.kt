package interconnect.nfc.datasync

import app.device5.ConfirmResultMessage
import app.nfc.card.CardController
import app.nfc.strategy.ConfirmResultCode
import capability.AcLogHelper
import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScpSendPayload
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import nfc.error.UserRejectNfcException
import nfc.pair.DisconnectStateHandler
import nfc.pair.PayloadReceiveHandler
import nfc.result.NfcDiscResult
import nfc.strategy.ActionHolder
import nfc.strategy.ActionType
import nfc.strategy.NfcEventSender
import nfc.strategy.PairRole
import nfc.touching.animation.NfcAnimTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import scp.compat.ScpTransport

@RunWith(RobolectricTestRunner::class)
class NfcReceiverConfirmContractTest {

    private val sent = mutableListOf<CompatScpSendPayload>()

    private val transport = object : ScpTransport {
        override val deviceAddress = "00:11:22:33:44:55"
        override fun close() {}
        override fun setPayloadListener(listener: PayloadReceiveHandler) {}
        override fun setConnectionListener(handler: DisconnectStateHandler) {}
        override fun sendPayload(payload: CompatScpSendPayload) { sent += payload }
    }

    private val noAnim = object : NfcAnimTask {
        override fun start() {}
        override fun stop() {}
        override fun isRunning() = false
    }

    @Test
    fun aReceiverWithNoBusinessAndNoAccountCheckRejectsAndTellsThePeer() = runBlocking {
        val holder = ActionHolder("pkg", ActionType.SHARE_FILE, 0)
        // No business is attached and no account check is supplied, so the accounts count as different.
        val option = PairOption(
            pairRole = PairRole.PROVIDER, nfcEvent = holder, transferRealNfcEvent = { it }, connection = transport,
            disc = NfcDiscResult.IosNfcDiscResult(ByteArray(0), true),
            internalNfcEventRole = { NfcEventSender.RECEIVER }, nfcExcludeEvent = emptyList(),
            getMetisRelay = { null }, setVersion = {}, getVersion = { 0 },
            onDataSyncResult = { _, _, _, _, _ -> }, onRemoteUserConfirm = {}, accountEqualResult = null,
            getRemoteDeviceId = { ByteArray(0) }, setRemoteDeviceId = {}, getPairedInternalNfcEvent = { holder },
            setKscPacket = {}, getKscPacket = { null }, setNfcAccessory = {}, onShareCancel = { _, _ -> },
            setIsPhoneConnection = {}, getIsPhoneConnection = { true }, fetchAppStrategyResult = { _, _ -> true },
            cancelPair = {}, animTask = noAnim,
            sharedDataReady = { error("unused") }, localSharedData = { error("unused") },
            shareStartDeferred = CompletableDeferred(true),
            nfcCardViewManager = CardController(AcLogHelper("test")),
            onSenderConfirmResult = {}, onReceiverConfirmResult = {}
        )

        val failure = runCatching { NfcReceiverConfirmContract().create(option) }.exceptionOrNull()

        assertTrue("$failure", failure is UserRejectNfcException)
        val reply = sent.single().data
        assertEquals(113.toByte(), reply[0])
        val message = ConfirmResultMessage.parseFrom(reply.copyOfRange(1, reply.size))
        assertEquals(ConfirmResultCode.CONFIRM_RESULT_REJECT.value, message.confirmResult)
    }
}
