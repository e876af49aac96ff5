/*
 * Runs the seeker and provider sides of a packet-driven pairing exchange that produces a 16-byte
 * shared key, then confirms it with encrypted finish messages. On the seeker, generateKey sends a
 * ready packet (25) and the provider answers. Negotiation data then arrives as progress packets
 * (26), which are reassembled and handed to the pairing listener. When the listener yields the
 * key, the provider sends a complete packet (27). The seeker replies with an encrypted client
 * finish (28), the provider answers with an encrypted server finish (29), and both sides end by
 * completing resultChannel. Every inbound failure is routed into resultChannel, so generateKey
 * either returns the key or throws the first error recorded.
 */
package pair.keygenerator

import app.codec.CommonUtils
import app.codec.sendPairPayload
import app.common.CommonHelper
import app.common.isSpecialDeviceType
import app.config.PrileTorConfig
import app.header.ServiceSmartNetworking
import app.hex.ByteArrayParser
import app.hex.concat
import app.hex.concat as concatAll
import app.hex.macToString
import app.hex.parseAddress
import app.keystore.SharedKeyStore
import app.logging2.ConnectionLog
import app.pair.error.PairAuthError
import app.pair.error.PairMessageError
import app.pair.error.PairPayloadError
import app.pair.error.PairRejectedError
import app.pair.error.PairRoleError
import app.pair.error.PairSharedKeyError
import pairing.exceptions.InvalidMessageException
import digest.md5
import app.statistics3.FullProcessConnectStatistic
import connection.connector.Connector2
import connection.connector.Payload2
import connection.ConnectionException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.Dispatchers
import pair2.AuthMode
import pair2.DeviceRole
import pair2.FenbeDexPairingPacket
import pair2.FenbeDexRole
import pair2.PacketBuffer
import pair2.PairRequest
import pair2.PairingCallback
import pair2.PairingConstants
import pair2.PairingListener
import pair2.SharedBytes

/**
 * Serves as one pairing attempt for a single session. Its deferreds complete only once, so one
 * instance can produce only one result.
 */
class FenbeDexGenerator(internal val transport: Connector2, private val role: DeviceRole?, private val session: PairRequest) : PairingCallback {

    /**
     * Set when the listener delivers key bytes, or to the constant bytes in PrileTor mode. Both
     * the send and decrypt helpers read it through requireSharedKey.
     */
    private var sharedKey: SharedBytes? = null
    /**
     * Used only to run the seeker's wait-then-send step off the receive path.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    internal val partAssembler = FenbeDexPairingPacket()
    private val keyStore = SharedKeyStore()
    /**
     * Holds the final outcome. The first complete call wins and later ones are ignored, so
     * whichever of success or failure comes first decides what generateKey returns or throws.
     */
    private val resultChannel = CompletableDeferred<Result<SharedBytes>>()
    /**
     * Completed only on the seeker, with the 16-byte key. The handler for packet 27 waits on it
     * because that packet can arrive before the local key is ready.
     */
    internal val keyChannel = CompletableDeferred<ByteArray>()
    /**
     * Passed to CommonHelper.isDuplicateValue together with the seeker nonce and the server extra
     * bytes, so that repeated values are rejected.
     */
    private val sessionData = ConcurrentHashMap<String, ByteArray>()
    /**
     * Construction fails with PairAuthError(3, 2) when the session supplies no listener.
     */
    private val pairCallback: PairingListener = session.resultSupplier.invoke() ?: throw PairAuthError(3, 2, null)
    @Volatile
    private var serverReady = AtomicBoolean(false)
    private val deviceMode by lazy { PrileTorConfig() }
    init {
        // Registers the sender before any packet is exchanged, so the listener's outgoing data has
        // a path from the start.
        pairCallback.setDataCallback(SubPacketSender(this))
    }

    /** True once the shared key has been handed over and is not empty. */
    internal suspend fun ensureShareSecretReady(): Boolean = ShareSecretReadyCheck(this)()

    /**
     * Waits up to 10000 ms for the seeker's key. It returns false on timeout instead of throwing,
     * which lets the caller report a specific failure.
     */
    private suspend fun awaitReady(): Boolean {
        return withTimeoutOrNull(10000L) {
            keyChannel.await()
            true
        } ?: false
    }

    /**
     * Dispatches on payload.type. Any exception thrown by a branch, including role mismatches and
     * decrypt errors, is caught below and becomes a failed result rather than escaping to the
     * transport.
     */
    override suspend fun onPayloadReceive(payload: Payload2) {
        ConnectionLog.warn("FenbeDexGenerator", "receive, type is ${payload.type}, data size: ${payload.data.size}")
        try {
            when(payload.type.toInt()){
                // ready packet
                25 -> {
                    checkRole(DeviceRole.PROVIDER)
                    // The first data byte must repeat the type. Empty data makes first() throw,
                    // and that exception is turned into a failed result.
                    val packetType = payload.data.first()
                    if(packetType.toInt() != 25) {
                        throw  PairMessageError(3, 5, null)
                    }
                    // Marks the provider ready so that progress packets waiting in
                    // handleNegotiateProgress can proceed.
                    serverReady.compareAndSet(false, true)
                    pairCallback.onReady(FenbeDexRole.SERVER)
                }
                // negotiate progress packet
                26 -> handleNegotiateProgress(payload)
                // complete packet
                27 -> {
                    checkRole(DeviceRole.SEEKER)
                    val packetType = payload.data.first()
                    if(packetType.toInt() != 27) {
                        throw  PairMessageError(3, 5, null)
                    }

                    // Launched so the receive handler returns at once instead of blocking for up
                    // to 10 s while the key is awaited.
                    scope.launch {
                        try {
                            if (awaitReady()) {
                                sendClientFinishPacket()
                            } else {
                                resultChannel.complete(Result.failure(ConnectionException(-1, "shared key not ready in time")))
                            }
                        } catch (e: Exception) {
                            resultChannel.complete(Result.failure(e))
                        }
                    }
                }
                // client finish packet
                28 -> handleNegotiateClientFinishedRequest(payload)
                // server finish packet
                29 -> handleServerFinish(payload)
                else -> {
                    // Unknown types fail the whole pairing rather than being ignored.
                    resultChannel.complete(Result.failure(PairMessageError(1, 5, "keybased oobk phase, pair message type is not valid!")))
                }
            }
        }
        catch (e: Exception){
            resultChannel.complete(Result.failure(e))
        }
    }

    override suspend fun generateKey(): SharedBytes {
        // In PrileTor mode the ready and negotiation steps are skipped entirely.
        if(deviceMode.isPrileTor()) {
            return generatePrileTorKey()
        }

        // Only the seeker opens the exchange. The provider waits for this packet.
        if(role === DeviceRole.SEEKER) {
            ConnectionLog.warn("FenbeDexGenerator", "sendReadyPacket, type is 25")
            val packet = Payload2(25, byteArrayOf(25))
            CommonUtils.sendPairPayload(transport, packet)
            pairCallback.onReady(FenbeDexRole.CLIENT)
        }
        // Receives the listener's key, or its error, once negotiation over the progress packets
        // finishes.
        pairCallback.setResultCallback { result ->
            val exception = result.exceptionOrNull()
            if (exception == null) {
                var keyBytes = result.getOrNull()
                if (null != keyBytes) {
                    // Any key whose length is not 16 is cut to its first 16 bytes. For example, a
                    // 32-byte result keeps bytes 0 to 15.
                    if(keyBytes.size != 16) {
                        keyBytes = keyBytes.copyOfRange(0, 16)
                    }
                    ConnectionLog.warn("FenbeDexGenerator", "generateKey from bytes, md5:${keyBytes.md5()}")
                    sharedKey = SharedBytes(keyBytes)
                    val deviceType = session.remoteDevice.deviceType
                    // The key is also stored as the session's pairStep, except for device types
                    // that isSpecialDeviceType accepts.
                    if (!isSpecialDeviceType(deviceType)) {
                        session.pairStep = this.sharedKey
                    }
                    // The provider announces the key with packet 27. The seeker instead releases
                    // keyChannel, so that its handler for 27 can send the client finish.
                    if(role === DeviceRole.PROVIDER) {
                        ConnectionLog.warn("FenbeDexGenerator", "sendCompletePacket, type is 27")
                        val packet = Payload2(27, byteArrayOf(27))
                        CommonUtils.sendPairPayload(transport, packet)
                    }
                    else {
                        keyChannel.complete(keyBytes)
                    }
                }
            }
            else {
                resultChannel.complete(Result.failure(exception))
            }
        }

        // Suspends until notifyComplete succeeds or any handler records a failure.
        val result = resultChannel.await()
        if (result.isFailure) {
            throw result.exceptionOrNull() ?: ConnectionException(-1, "unknown pair error!")
        }
        return result.getOrThrow()
    }

    /**
     * Turns the stored key into the final success. It fails with PairSharedKeyError when no key
     * was ever set.
     */
    fun notifyComplete() {
        ConnectionLog.info("FenbeDexGenerator", "OOBK complete")
        sharedKey?.let {
            resultChannel.complete(Result.success(it))
        }?: resultChannel.complete(Result.failure(PairSharedKeyError(null, 3)))
    }

    /**
     * Uses PairingConstants.defaultBytes as the key. The seeker sends the client finish
     * immediately, and both sides then wait on resultChannel like the normal path.
     */
    suspend fun generatePrileTorKey(): SharedBytes {
        sharedKey = SharedBytes(PairingConstants.defaultBytes)
        // 通知客户端，配对完成
        if(role === DeviceRole.SEEKER) {
            sendClientFinishPacket()
        }
        val result = resultChannel.await()
        if (result.isFailure) {
            throw result.exceptionOrNull() ?: ConnectionException(-1, "unknown pair error!")
        }
        return result.getOrThrow()
    }


    fun requireSharedKey(): SharedBytes {
        return sharedKey ?: throw PairSharedKeyError("fenbedex share secret empty", 1)
    }

    /**
     * Runs on the provider. The payload is ciphertext followed by 16 plain bytes; for example, 48
     * bytes split into 32 ciphertext bytes and 16 extra bytes. Payloads of 16 bytes or fewer are
     * rejected with PairAuthError(3, 6).
     */
    suspend fun handleNegotiateClientFinishedRequest(payload: Payload2) {
        checkRole(DeviceRole.PROVIDER)

        val payloadData = payload.data
        if (payloadData.size - 16 > 0) {
            val data = payloadData.copyOfRange(0, payloadData.size - 16)
            val extraBytes = payloadData.copyOfRange(payloadData.size - 16, payloadData.size)
            // Copies the seeker's random extra bytes onto the provider's key, so both sides hold
            // the same value.
            sharedKey?.extraBytes = extraBytes
            val decryptData = CommonHelper.aesCbcDecrypt(requireSharedKey(), data)
            val byteArrayParser = ByteArrayParser(decryptData)
            // The decrypted layout is 1 type byte, 6 address bytes, 6 id bytes and 3 nonce bytes,
            // matching what sendClientFinishPacket concatenates.
            val packetType = byteArrayParser.readByte()
            val seekerId = byteArrayParser.readBytes(6)
            val randomBytes2 = byteArrayParser.readBytes(6)
            val seekerNonce = byteArrayParser.readBytes(3)
            val mac = seekerId.macToString()
            if (packetType.toInt() != 28) {
                throw PairMessageError(3, 5, null)
            }
            // A nonce reported as a duplicate ends pairing with PairAuthError(3, 7).
            if (CommonHelper.isDuplicateValue(sessionData, seekerNonce)) {
                throw PairAuthError(3, 7, null)
            }
            session.remoteDevice.idBytes = randomBytes2
            // The reply is sent before the local result completes, so the seeker receives packet
            // 29 even though the provider's generateKey can already return.
            sendServerFinishPacket()
            notifyComplete()
        } else {
            throw PairAuthError(3, 6, null)
        }
    }

    /**
     * 配对进度（超大数据，分包处理）
     */
    suspend fun handleNegotiateProgress(payload: Payload2) {
        ConnectionLog.info("FenbeDexGenerator", "isServerReady.get() is ${serverReady.get()}")
        // Only the provider gates on readiness. It allows up to 200 ms for the ready packet before
        // failing with PairPayloadError(3, 2).
        if(role == DeviceRole.PROVIDER && !serverReady.get()) {
            // Spins until the ready packet arrives or the timeout cancels the wait.
            val isReady = withTimeoutOrNull(200L) {
                suspendCancellableCoroutine<Boolean> { cont ->
                    while (cont.isActive) {
                        if (serverReady.get()) {
                            cont.resume(true)
                            break
                        }
                    }
                }
            } ?: false
            if(!serverReady.get() && !isReady) {
                throw PairPayloadError(3, 2, null)// need send ready packet first
            }
        }

        val assembler = partAssembler
        // The header is a skipped byte, a part type, another skipped byte and a 16-bit length,
        // followed by that many part bytes.
        val parser = ByteArrayParser(payload.data)
        parser.readByte()
        val partType = parser.readByte()
        parser.readByte()
        val part = parser.readBytes(ByteArrayParser.readUInt16(parser))
        var fullPayload = assembler.state
        // Type 0 is a whole payload in one packet. Reassembly state is cleared, and a new complete
        // buffer carries the data.
        if (partType.toInt() == 0) {
            // single-part payload
            fullPayload.buffer = ByteArray(0)
            fullPayload = PacketBuffer(part, true)
        } else if (partType == assembler.firstPacketType) {
            fullPayload.buffer = part
            fullPayload.complete = false
        } else if (partType == assembler.middlePacketType) {
            fullPayload.buffer = concat(fullPayload.buffer, part)
            fullPayload.complete = false
        } else {
            if (partType != assembler.lastPacketType) {
                throw ConnectionException(203, "no such packet part type")
            }
            // The last part finishes the payload. For example, 300 + 300 + 100 bytes deliver 700
            // bytes, and the shared state is emptied for the next payload.
            val joined = concat(fullPayload.buffer, part)
            fullPayload.buffer = ByteArray(0)
            fullPayload = PacketBuffer(joined, true)
        }

        ConnectionLog.info("FenbeDexGenerator", "handleNegotiateProgress, type is ${payload.type}, size=${payload.data.size}")

        // Only a completed payload is passed to the listener's receiver. Partial parts produce
        // nothing.
        if(fullPayload.complete) {
            ConnectionLog.info("FenbeDexGenerator", "handleNegotiateProgress end, size=${fullPayload.buffer.size}")
            pairCallback.createReceiver().invoke(fullPayload.buffer)
        }
    }

    /**
     * 配对完成，服务器返回最终结果
     */
    fun handleServerFinish(payload: Payload2) {
        // Runs on the seeker. It decrypts with its shared key, applies the provider's pair type to
        // the session, and rejects repeated extra bytes with PairAuthError(3, 7).
        checkRole(DeviceRole.SEEKER)

        val exception = PairMessageError(3, 5, null)
        if(payload.type.toInt() != 29){
            throw exception
        }
        val decrypted = CommonHelper.aesCbcDecrypt(requireSharedKey(), payload.data)
        val packet = ServiceSmartNetworking.parsePairingPacket(decrypted)
        ServiceSmartNetworking.convertPairType(packet, session)
        if (CommonHelper.isDuplicateValue(sessionData, packet.extra)) {
            throw PairAuthError(3, 7, null)
        }
        // Only kinds 1 and 4 complete successfully; kind 4 also switches the session to customized
        // authentication. Every other kind throws, and onPayloadReceive turns the exception into a
        // failed result.
        when(packet.kind.toInt()) {
            // accepted
            1 -> {
                notifyComplete()
                FullProcessConnectStatistic.setAccountState(session.remoteDevice.mac)
            }

            // rejected
            2 -> {
                throw PairRejectedError()
            }

            // customized authentication
            4 -> {
                session.authMode = AuthMode.CUSTOMIZE_AUTHENTICATION
                notifyComplete()
            }

            // error
            -1 -> {
                throw InvalidMessageException(3, 2, null)
            }
            else -> {
                throw InvalidMessageException(3, 2, null)
            }
        }
    }

    /**
     * Throws PairRoleError when the instance's role differs, which keeps each packet type on the
     * side that must handle it.
     */
    fun checkRole(expected: DeviceRole) {
        val error = PairRoleError()
        if(expected != role) {
            throw  error
        }
    }

    /**
     * Builds type 28, the remote address, the local id and 3 random bytes. It encrypts them with
     * the shared key and appends 16 fresh random bytes unencrypted; those bytes are also stored on
     * the local key.
     */
    fun sendClientFinishPacket() {
        ConnectionLog.warn("FenbeDexGenerator", "sendClientFinishPacket, type is 28")
        val remoteMac = session.remoteDevice.mac
        val localShortId = session.localDevice.idBytes
        val ramdomData = CommonHelper.randomBytes(3)
        val shareData = CommonHelper.randomBytes(16)
        sharedKey?.extraBytes = shareData

        val shareBytes = requireSharedKey()

        val data = concatAll(byteArrayOf(28), remoteMac.parseAddress(), localShortId, ramdomData)
        val encryptedData = CommonHelper.aesEncrypt(shareBytes, data)
        val packet = Payload2(28, concat(encryptedData, shareData))
        CommonUtils.sendPairPayload(transport, packet)
    }

    /**
     * Asks the session's resultProvider how to answer the remote device. It records the chosen
     * pair type, then encrypts type 29, the two-byte pair type value, the local Bluetooth address,
     * the local id, the result code and 6 random extra bytes.
     */
    suspend fun sendServerFinishPacket() {
        ConnectionLog.warn("FenbeDexGenerator", "sendServerFinishPacket, type is 29")
        val manager = session.localDevice
        val pairResult = session.resultProvider(session.remoteDevice)
        val resultCode = ServiceSmartNetworking.mapAuthResult(pairResult.action)
        session.pairConnectorType = pairResult.selectedPairType
        val extra = CommonHelper.randomBytes(6)
        val config = session.getPairType()
        // Falls back to an empty string when the local device reports no Bluetooth address.
        var btMac = manager.device.spec?.btMac ?: ""
        val connectId = manager.idBytes
        val shareBytes = requireSharedKey()

        val data = concatAll(byteArrayOf(29), CommonUtils.toTwoBytes(config.value),
                btMac.parseAddress(), connectId, byteArrayOf(resultCode.code.toByte()), extra)
        val encryptedData = CommonHelper.aesEncrypt(shareBytes, data)
        val packet = Payload2(29, encryptedData)
        CommonUtils.sendPairPayload(transport, packet)
    }
}
