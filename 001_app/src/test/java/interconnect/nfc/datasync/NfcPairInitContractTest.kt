package interconnect.nfc.datasync

import app.device5.ClientData
import app.device5.MessageEnvelope
import app.device5.ServiceEnvelope
import app.nfc.card.CardController
import capability.AcLogHelper
import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScpSendPayload
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import message.MessagePacket
import nfc.error.NfcPairException
import nfc.result.NfcDiscResult
import nfc.strategy.ActionHolder
import nfc.strategy.ActionType
import nfc.strategy.NfcEventSender
import nfc.strategy.PairRole
import nfc.touching.animation.NfcAnimTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import nfc.pair.DisconnectStateHandler
import nfc.pair.PayloadReceiveHandler
import scp.compat.ScpTransport

@RunWith(RobolectricTestRunner::class)
class NfcPairInitContractTest {

    private val sent = mutableListOf<CompatScpSendPayload>()
    private var version = 0

    private val transport = object : ScpTransport {
        override val deviceAddress = "00:11:22:33:44:55"
        override fun close() {}
        override fun setPayloadListener(listener: PayloadReceiveHandler) {}
        override fun setConnectionListener(handler: DisconnectStateHandler) {}
        override fun sendPayload(payload: CompatScpSendPayload) { sent += payload }
    }

    // the init contract never touches the animation
    private val noAnim = object : NfcAnimTask {
        override fun start() {}
        override fun stop() {}
        override fun isRunning() = false
    }

    private fun option(role: PairRole, selfVersion: Int): PairOption {
        val holder = ActionHolder("pkg", ActionType.SHARE_FILE, 0)
        version = selfVersion
        return PairOption(
            pairRole = role, nfcEvent = holder, transferRealNfcEvent = { it }, connection = transport,
            disc = NfcDiscResult.IosNfcDiscResult(ByteArray(0), true),
            internalNfcEventRole = { NfcEventSender.SENDER }, nfcExcludeEvent = emptyList(),
            getMetisRelay = { null }, setVersion = { version = it }, getVersion = { version },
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
    }

    private fun v1Packet(seq: Int, ver: Int) =
        MessagePacket(1, false, 0, ClientData.newBuilder().setSeq(seq).setVersion(ver).build().toByteArray())

    @Test
    fun providerAnswersSeqPlusOneWithLowerVersion_seekerFailsOnWrongSequence() = runBlocking {
        // provider: seeker asks with seq 41 and version 3, provider speaks 2
        val provider = NfcPairInitContract()
        val created = async(start = CoroutineStart.UNDISPATCHED) { provider.create(option(PairRole.PROVIDER, 2)) }
        provider.checkAvailable()
        provider.onPacketReceived(v1Packet(41, 3))
        assertTrue(created.await())
        assertEquals(2, version)
        val reply = sent.single().data
        assertEquals(7.toByte(), reply[0])
        val rsp = ClientData.parseFrom(reply.copyOfRange(1, reply.size))
        assertEquals(42, rsp.seq)
        assertEquals(2, rsp.version)

        // seeker: the answer must be its own random sequence + 1
        sent.clear()
        val seeker = NfcPairInitContract()
        val result = async(start = CoroutineStart.UNDISPATCHED) { runCatching { seeker.create(option(PairRole.SEEKER, 3)) } }
        val initSeq = ServiceEnvelope.parseFrom(MessageEnvelope.parseFrom(sent.single().data).data).sequenceNo
        seeker.onPacketReceived(v1Packet(initSeq + 2, 2))
        val failure = result.await().exceptionOrNull() ?: fail("seeker accepted a wrong sequence")
        assertTrue(failure is NfcPairException)
    }
}
