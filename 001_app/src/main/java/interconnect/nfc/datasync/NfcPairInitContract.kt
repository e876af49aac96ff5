package interconnect.nfc.datasync

import app.logging.TaggedLogger
import app.device5.ClientData
import app.device5.MessageEnvelope
import app.device5.ServiceEnvelope
import com.oplus.pantaconnect.sdk.connection.Payload
import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScpSendPayload
import kotlinx.coroutines.CompletableDeferred
import message.MessagePacket
import nfc.error.NfcPairException
import nfc.strategy.PairRole
import app.codec.concatByteArrays
import java.security.SecureRandom
import kotlin.math.min

/**
 * NFC pair contract step: the initiating (SEEKER) side sends a random init-sequence packet and
 * the accepting (PROVIDER) side answers with `sequence + 1`. In the v1 handshake the two ends also
 * agree on the nfc protocol version.
 */
internal class NfcPairInitContract : PairContract {

    override val name = "NfcPairInitContract"

    override fun getTimeoutMillis() = 6 * 1000L

    private val logger = TaggedLogger("NFC-PAIR", "NfcPairInitContract")

    /**
     * Set in create before startSignal completes, so callers that await checkAvailable first never
     * see it uninitialised.
     */
    private lateinit var option: PairOption

    // completed with the outcome of the exchange; awaited by [create].
    private val resultChannel = CompletableDeferred<Result<Boolean>>()

    // random sequence seeded in create() that onPacketReceived() validates the incoming echo against.
    private var initSequence: Int = 0

    // completed when [create] starts; [checkAvailable] waits on it.
    private val startSignal = CompletableDeferred<Boolean>()

    fun sendInitSequence(
        sequence: Int
    ) {
        val data = ServiceEnvelope.newBuilder().apply {
            sequenceNo = sequence
            channel = "nfc_pair"
            namespace = "com.oplus.pantaconnect"
        }.build()
        val message = MessageEnvelope.newBuilder()
            .setMsgType(0)
            .setData(data.toByteString()).build()
        val sendPayload = CompatScpSendPayload(Payload.Type.BYTES, message.toByteArray(), true)
        option.connection.sendPayload(sendPayload)
    }

    /**
     * Completes [startSignal] and, on the SEEKER side, generates a random `initSequence` and sends
     * it. Returns the result of the exchange; a failure is thrown.
     */
    override suspend fun create(option: PairOption): Boolean {
        this.option = option
        // Must follow the option assignment above; checkAvailable releases packet handling as soon
        // as this completes.
        startSignal.complete(true)
        if (option.pairRole == PairRole.SEEKER) {
            // Uses the full Int range. At Int.MAX_VALUE, initSequence + 1 wraps to Int.MIN_VALUE,
            // and the provider's seq + 1 wraps the same way, so the echo still matches.
            initSequence = SecureRandom().nextInt()
            logger.warn("init sequence=$initSequence")
            sendInitSequence(initSequence)
        }
        return resultChannel.await().getOrThrow()
    }

    /** Suspends until [create] has started. */
    override suspend fun checkAvailable() = startSignal.await()

    /**
     * v1 handshake: PROVIDER reads the requested `seq` and `version`, takes
     * `min(clientVer, selfVer)` as the connection version and answers with
     * `ClientData(seq + 1, negotiatedVer)`. SEEKER records the version chosen by the provider.
     *
     * Legacy handshake: reads `seq` from `ServiceEnvelope`; PROVIDER answers with `seq + 1`.
     *
     * In both, the SEEKER succeeds if `seq == initSequence + 1` and fails with [NfcPairException]
     * otherwise.
     */
    override suspend fun onPacketReceived(packet: MessagePacket) {
        // Index 1 carries a v1 ClientData payload; every other index is parsed as a legacy
        // ServiceEnvelope.
        if (packet.index == 1) {
            // v1 shake
            val clientData = ClientData.parseFrom(packet.payload)
            val seq = clientData.seq
            logger.warn("onProtocolPacketReceive-v1 sequence=$seq, nfcVersion=${clientData.version}")
            if (option.pairRole == PairRole.PROVIDER) {
                //provider send response with version
                val clientVersion = clientData.version
                val selfVersion = option.getVersion.invoke()
                // Example: seeker version 3 and provider version 2 give 2, so both ends use the
                // lower version.
                val connectionVersion = min(clientVersion, selfVersion)
                option.setVersion.invoke(connectionVersion)
                val rspData = ClientData.newBuilder().apply {
                    setSeq(seq + 1)
                    setVersion(connectionVersion)
                }.build()
                val sendPayload = CompatScpSendPayload(Payload.Type.BYTES, concatByteArrays(7, rspData.toByteArray()))
                option.connection.sendPayload(sendPayload)
                // The provider succeeds once its reply is sent; it does not check the incoming
                // sequence.
                resultChannel.complete(Result.success(true))
            } else {
                // seeker handle response or request
                val version = clientData.version
                // The provider's version is recorded even when the sequence check below fails.
                option.setVersion.invoke(version)
                if (initSequence + 1 == seq) {
                    resultChannel.complete(Result.success(true))
                } else {
                    logger.error("onProtocolPacketReceive-v1 init sequence wrong: except ${initSequence + 1}, actually $seq", null)
                    resultChannel.complete(Result.failure(NfcPairException("init sequence wrong", 1)))
                }
            }
        } else {
            val serviceEnvelope = ServiceEnvelope.parseFrom(packet.payload)
            val seq = serviceEnvelope.sequenceNo
            logger.warn("onProtocolPacketReceive sequence=$seq")
            if (option.pairRole == PairRole.PROVIDER) {
                //provider send response
                sendInitSequence(seq + 1)
                resultChannel.complete(Result.success(true))
            } else {
                // seeker handle response or request
                if (initSequence + 1 == seq) {
                    resultChannel.complete(Result.success(true))
                } else {
                    logger.error("onProtocolPacketReceive init sequence wrong: except ${initSequence + 1}, actually $seq", null)
                    resultChannel.complete(Result.failure(NfcPairException("init sequence wrong", 1)))
                }
            }
        }
    }
}
