/*
 * Runs a two-party key negotiation over a pairing connection and turns the negotiated key into
 * CipherParams, with the seeker and provider roles driving different halves. The seeker opens from
 * generateSharedSecret, then both sides trade progress messages through receivePayload until
 * negotiateOobk yields a session key, which is cut to 16 bytes and kept in sharedSecret. The
 * provider then signals completion, the seeker sends its device id and a random salt encrypted
 * under that key with a fresh IV, and the provider decrypts it, records the remote id and replies
 * with its own encrypted id and salt under the same IV. Each side ends by completing
 * resultChannel, which generateSharedSecret awaits, so receivePayload must keep getting incoming
 * packets while that call is suspended.
 */
package app.fenbedex

import app.codec.CommonUtils
import app.codec.randomAlphanumeric
import app.common.CommonHelper
import com.heytap.accessory.beacon.data.FenbeDexNegotiateProgress
import com.heytap.accessory.beacon.data.FenbeDexServerFinishedPacket
import app.device5.DeviceSalt2
import app.device5.EncryptedData
import app.device5.EncryptedPayload
import app.hex.bytesToHex
import app.logging.TaggedLogger
import app.security.CipherParams
import app.security.CryptoUtil2
import account2.AccountInfo
import account2.AccountResolver
import com.google.protobuf.ByteString
import com.oplus.pantaconnect.sdk.connection.Payload
import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScpSendPayload
import interconnect.nfc.datasync.PairOption
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull
import message.MessagePacket
import message.MessageType
import nfc.error.CodedNfcPairException
import nfc.error.NfcPairException
import nfc.error.PairRoleNfcException
import nfc.share.NfcShareCache
import nfc.strategy.PairRole
import java.util.concurrent.ConcurrentHashMap

class FenbeDexGenerator(
    private val role: PairRole,
    private val transport: PairOption,
) : KeyGenerator2 {

    private val logger = TaggedLogger("NFC-Keybased-OOBK[$role]", "FenbeDexGenerator")

    /**
     * Supplies the negotiator and negotiation type for the seeker's opening message.
     */
    private val negotiationConfig: AccountInfo = CommonUtils.lazyInit(AccountResolver).value

    /**
     * Carries the single outcome of the exchange; CompletableDeferred keeps only the first
     * completion, so later complete calls are ignored.
     */
    private val resultChannel = CompletableDeferred<Result<CipherParams>>()
    /**
     * Hands the seeker's derived key from handleNegotiateProcess to handleNegotiateComplete, which
     * may run first and then waits on it.
     */
    private val keyStore = CompletableDeferred<ByteArray>()

    /**
     * Created on the first progress message and reused for every later round.
     */
    private var keyEventProcessor: FenbeDexEventProcessor? = null
    /**
     * Set once the key is derived; its iv is later changed in place by the confirm stages.
     */
    private var sharedSecret: CipherParams? = null

    /**
     * Only the seeker assigns this; the provider's processor gets its own random id.
     */
    private var sessionId = ""
    /**
     * Shared by both salt checks, so one instance remembers every salt it has accepted.
     */
    private val usedSalts = ConcurrentHashMap<String, ByteArray>()

    override suspend fun receivePayload(packet: MessagePacket) {
        logger.warn("onPairPayloadReceive: $packet")

        // This throw, like those from checkRole, the salt checks and getSharedSecret, goes to the
        // caller of receivePayload and does not itself complete resultChannel.
        if (packet.payloadType.toInt() != 3) {
            throw NfcPairException("payload msg invalid")
        }
        val payload = packet.payload
        when (packet.messageType.toInt()) {
            26 -> handleNegotiateProcess(payload)
            27 -> handleNegotiateComplete()
            28 -> handleNegotiateClientFinish(payload)
            29 -> handleNegotiateServerFinish(payload)
            else -> {
                logger.warn("onPairPayloadReceive error type:${packet.messageType}")
                val e = CodedNfcPairException(5, "OOBK invalid message type")
                resultChannel.complete(Result.failure(e))
            }
        }
    }

    override suspend fun generateSharedSecret(): Result<CipherParams> {
        logger.warn("generateSharedSecret")
        if (role == PairRole.SEEKER) {
            // Stored in the field as well, so the processor created later in
            // handleNegotiateProcess negotiates under the same id.
            val sessionId = CommonUtils.randomAlphanumeric().also { this.sessionId = it }

            val negotiator = negotiationConfig.negotiator
            val negotiationData = negotiator?.createNegotiationData(negotiationConfig.negotiationType, sessionId)
                ?: ByteArray(0)
            logger.warn("generateNegotiationProcessData sessionId=$sessionId, msg=${negotiationData.bytesToHex()}")
            val negotiateProcessPayload = negotiationData.let {
                if (it.isEmpty()) ByteArray(0) else it
            }
            val emptyException = CodedNfcPairException(5, "oobk generate negotiation data failed")
            // A missing negotiator also lands here, because it yields an empty array.
            negotiateProcessPayload.ifEmpty { throw emptyException }
            sendPayload(MessageType.MESSAGE_TYPE_OOB_KEY_NEGOTIATE_PROGRESS, negotiateProcessPayload.buildNegotiateData())
        }
        // The provider skips the block above and only waits for its handlers to complete the
        // result.
        return resultChannel.await()
    }

    /**
     * Wraps raw negotiator bytes in the progress message; handleNegotiateProcess unwraps them
     * again with parseFrom.
     */
    private fun ByteArray.buildNegotiateData(): ByteArray {
        logger.warn("buildNegotiateProcessData, data=${bytesToHex()}")
        return FenbeDexNegotiateProgress.newBuilder().apply {
            data = ByteString.copyFrom(this@buildNegotiateData)
        }.build().toByteArray()
    }

    /**
     * Succeeds with sharedSecret when a key was derived, and otherwise fails with code 5.
     */
    private fun completeNegotiation() {
        logger.warn("OOBK negotiate complete, secret=$sharedSecret")

        sharedSecret?.let {
            resultChannel.complete(Result.success(it))
        } ?: let {
            resultChannel.complete(
                Result.failure(CodedNfcPairException(5, "secretKey empty complete failed")),
            )
        }
    }

    // Waits up to 10 seconds for the negotiated key; false on timeout or an empty key.
    private suspend fun waitForSharedSecret(): Boolean {
        return withTimeoutOrNull(10000L) {
            keyStore.await().isNotEmpty()
        } ?: false
    }

    private fun getSharedSecret(): CipherParams = sharedSecret ?: throw CodedNfcPairException(5, "get OOBK SharedSecret null")

    private suspend fun handleNegotiateComplete() {
        logger.warn("handleNegotiateComplete")
        checkRole(PairRole.SEEKER)
        // On timeout or an empty key this stage ends without sending the confirm request and
        // fails resultChannel.
        if (!waitForSharedSecret()) {
            resultChannel.complete(Result.failure(CodedNfcPairException(5, "OOBK shared key not ready")))
            return
        }
        logger.warn("buildClientFinishPacket")
        val sharedSecret = getSharedSecret()

        val iv = CryptoUtil2.randomBytes(length = 16)
        // Storing the IV on the shared CipherParams keeps it for decrypting the provider's reply
        // in handleNegotiateServerFinish.
        sharedSecret.iv = iv

        // Length in bytes of the random salt; the provider's reply uses 6.
        val salt = 3
        val deviceSalt = DeviceSalt2.newBuilder().apply {
            deviceId = ByteString.copyFrom(NfcShareCache.getLocalDeviceIdArray())
            this.salt = ByteString.copyFrom(CryptoUtil2.randomBytes(length = salt))
        }.build()

        // The IV travels in the clear next to the ciphertext, so the provider can decrypt with it.
        val finalMessage = EncryptedPayload.newBuilder().apply {
            encryptedData = ByteString.copyFrom(CryptoUtil2.encrypt(sharedSecret, deviceSalt.toByteArray()))
            this.iv = ByteString.copyFrom(iv)
        }.build()

        sendPayload(MessageType.MESSAGE_TYPE_OOB_KEY_CONFIRM_REQUEST, finalMessage.toByteArray())
    }

    private fun handleNegotiateProcess(data: ByteArray) {
        logger.warn("handleNegotiateProcess")

        keyEventProcessor ?: let {
            keyEventProcessor = FenbeDexEventProcessor(
                sessionId = when (role) {
                    PairRole.SEEKER -> sessionId
                    PairRole.PROVIDER -> CommonUtils.randomAlphanumeric()
                },
            ).also {
                // Outgoing negotiator output is wrapped exactly like the seeker's opening message.
                it.onKeyData = { data -> sendPayload(MessageType.MESSAGE_TYPE_OOB_KEY_NEGOTIATE_PROGRESS, data.buildNegotiateData()) }
            }
        }

        keyEventProcessor?.let {
            val msgByte = FenbeDexNegotiateProgress.parseFrom(data).data.toByteArray()
            val key = negotiateOobk(it, msgByte).getOrElse { e ->
                resultChannel.completeExceptionally(e)
                return
            }
            // A null key means another round is still pending, so nothing is stored yet.
            key?.let {
                val bytes = key
                // The shared key is cut to 16 bytes.
                val keyByte = if (bytes.size != 16) {
                    // For example, a 32-byte session key keeps bytes 0 to 15.
                    bytes.copyOfRange(0, 16)
                } else {
                    bytes
                }
                logger.debug("generateKey from bytes: $key")

                // The IV stays empty until a confirm stage sets one.
                sharedSecret  = CipherParams(
                    key = keyByte,
                    iv = ByteArray(0),
                )

                if (role == PairRole.SEEKER) {
                    // Unblocks handleNegotiateComplete; the seeker waits for the provider's
                    // complete message before confirming.
                    keyStore.complete(keyByte)
                } else {
                    logger.warn("buildNegotiateCompletePacket")
                    // The empty complete message is what makes the seeker start the confirm stage.
                    sendPayload(MessageType.MESSAGE_TYPE_OOB_KEY_NEGOTIATE_COMPLETE, ByteArray(0))
                }
            }
        }
    }

    // Success with null while the negotiation is still in progress, success with the session key once done.
    private fun negotiateOobk(keyGenerator: FenbeDexEventProcessor, payload: ByteArray?): Result<ByteArray?> {
        val negotiationInfo = try {
            keyGenerator.run {
                val sessionId = sessionId
                val accountService = service
                logger.warn("processOOBK: sessionId = $sessionId, payload=${payload.bytesToHex()}")
                // sessionId, service, onKeyData and logger here are members of the processor,
                // reached through run.
                if (sessionId == null) {
                    throw NfcPairException("sessionId is null")
                }

                val negotiator = accountService.negotiator
                val nego = negotiator?.processNegotiation(accountService.negotiationType, sessionId, payload)
                if (nego == null) {
                    throw NfcPairException("nego result is null")
                }
                logger.warn("processOOBK: onReceived: result.errorNum= ${nego.errorNum} ,result.msg = ${nego.data.bytesToHex()}")

                val result = nego.data
                // Output is forwarded before the status check, so the peer receives the next round
                // even while negotiation continues.
                if (result != null && result.isNotEmpty()) {
                    onKeyData(result)
                }

                if (nego.errorNum == accountService.negotiationProgress) {
                    // Because run is inline, this return leaves negotiateOobk directly.
                    return Result.success(null)
                }

                val session = negotiator?.getSessionResult(sessionId)
                if (session == null) {
                    throw NfcPairException()
                }
                val accountTypeSenseless = session.accountTypeSenseless
                val sessionKey = session.sessionKey
                val sessionErrorNum = session.errorNum
                // A failure code from either the round or the session result aborts the
                // negotiation.
                if (nego.errorNum == accountService.negotiationFailure || sessionErrorNum == accountService.negotiationFailure) {
                    throw NfcPairException(
                        "processOobK error, errorNum=${nego.errorNum}, sessionResult.errorNum=${sessionErrorNum}",
                    )
                }
                if (sessionKey != null) {
                    logger.warn("processOOBK: onReceived:accountTypeSenseless=$accountTypeSenseless, sessionKey=")
                    return Result.success(sessionKey)
                }
                // Reached when neither failure nor key is reported.
                Result.failure<ByteArray?>(NfcPairException())
            }
        } catch (e: Exception) {
            keyGenerator.logger.error("processOOBK: Exception ", e)
            Result.failure(e)
        }
        return negotiationInfo
    }

    /**
     * Provider side of the confirm stage: verifies the seeker's encrypted id and salt, then
     * replies and finishes.
     */
    private fun handleNegotiateClientFinish(data: ByteArray) {
        logger.warn("handleNegotiateClientFinish")
        checkRole(PairRole.PROVIDER)

        val encryptedData = EncryptedPayload.parseFrom(data)
        // apply changes the stored CipherParams, so buildServerFinishPacket also encrypts with the
        // seeker's IV. EncryptedData carries no IV, and the seeker decrypts with the IV it set
        // before sending.
        val sharedSecret = getSharedSecret().apply {
            iv = encryptedData.iv.toByteArray()
        }
        val rawData = CryptoUtil2.decrypt(sharedSecret, encryptedData.encryptedData.toByteArray())
        val finalMessage = DeviceSalt2.parseFrom(rawData)

        // A salt that isDuplicate flags against usedSalts throws before the remote id is set or
        // any reply goes out.
        if (CryptoUtil2.isDuplicate(usedSalts, finalMessage.salt.toByteArray())) {
            val errorMessage = "salt insecure"
            throw CodedNfcPairException(5, errorMessage)
        }
        // The remote id is recorded before the response is sent.
        transport.setRemoteDeviceId(finalMessage.deviceId.toByteArray())

        sendPayload(MessageType.MESSAGE_TYPE_OOB_KEY_CONFIRM_RESPONSE, buildServerFinishPacket())

        // Runs only after the send returns, so a throwing send leaves resultChannel untouched
        // here.
        completeNegotiation()
    }

    /**
     * Encrypts the provider's id and a 6-byte salt with the seeker's IV, which is still stored on
     * sharedSecret.
     */
    private fun buildServerFinishPacket(): ByteArray {
        logger.warn("buildServerFinishPacket")
        val sharedSecret = getSharedSecret()

        val salt = 6
        val deviceSalt = FenbeDexServerFinishedPacket.newBuilder().apply {
            deviceId = ByteString.copyFrom(NfcShareCache.getLocalDeviceIdArray())
            this.salt = ByteString.copyFrom(CryptoUtil2.randomBytes(length = salt))
        }.build()

        val finalMessage = EncryptedData.newBuilder().apply {
            encryptedData = ByteString.copyFrom(CryptoUtil2.encrypt(sharedSecret, deviceSalt.toByteArray()))
        }.build()

        return finalMessage.toByteArray()
    }

    /**
     * Seeker side: decrypts the provider's reply with the IV chosen in handleNegotiateComplete,
     * checks its salt and finishes.
     */
    private fun handleNegotiateServerFinish(data: ByteArray) {
        logger.warn("handleNegotiateServerFinish")
        checkRole(PairRole.SEEKER)

        val encryptedData = EncryptedData.parseFrom(data)
        val sharedSecret = getSharedSecret()
        val rawData = CryptoUtil2.decrypt(sharedSecret, encryptedData.encryptedData.toByteArray())
        val finalMessage = FenbeDexServerFinishedPacket.parseFrom(rawData)

        if (CryptoUtil2.isDuplicate(usedSalts, finalMessage.salt.toByteArray())) {
            val errorMessage = "salt insecure"
            throw CodedNfcPairException(5, errorMessage)
        }

        transport.setRemoteDeviceId(finalMessage.deviceId.toByteArray())
        completeNegotiation()
    }

    /**
     * Rejects messages that belong to the other role's half of the exchange.
     */
    private fun checkRole(expected: PairRole) {
        if (expected != role) {
            val errMsg = "role not match, required $expected, but actually $role"
            throw PairRoleNfcException(1, 1, errMsg)
        }
    }

    /**
     * Prepends the message type's code to the payload and sends the result as a single bytes
     * payload.
     */
    private fun sendPayload(type: MessageType, payload: ByteArray) {
        transport.connection.send(
            CompatScpSendPayload(
                Payload.Type.BYTES,
                CommonHelper.concatByteArrays(type.code, payload),
            ),
        )
    }
}
