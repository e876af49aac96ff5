/*
 * Runs the ksc key-exchange phase of pairing over a connector and encrypts each ksc message with
 * the request's pairStep secret. A seeker sends a request from isAcceptable. The other side
 * answers it in handleKscRequest, and the seeker checks that reply in the 0x0D branch of
 * handleMessage, sending a new request when the peer flags a duplicate. Incoming messages are
 * handled in coroutines launched on the given scope, and results reach isAcceptable and readKeys
 * through the single resultDeferred. GATT-to-SPP requests skip the exchange and use fixed keys.
 */
package pairing

import androidx.annotation.VisibleForTesting
import app.common.CommonHelper
import app.contract.DeviceType2
import app.falsecount.FalseCountUtils
import app.hex.ByteArrayParser
import app.hex.bytesToHex
import app.hex.parseAddress
import app.hex.concat
import app.logging2.ConnectionLog
import app.logging2.TaggedLogger
import app.pair.error.PairMessageError
import app.pair.error.PairPayloadError
import connection.ConnectionException
import connection.connector.Connector2
import connection.connector.Payload2
import app.codec.sendPairPayload
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pair.persistence.KscRepository
import pair2.DeviceRole
import pair2.PairRequest
import pair2.PairingResponse
import pair2.SharedSecretKeys
import pairing.packets.KscPacket
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap

class KscPairingImpl(
    private val scope: CoroutineScope,
    private val connector: Connector2,
    private val request: PairRequest
) : PairingResponse {

    /**
     * Holds the packet built by the latest buildKscRequest call. The seeker reports it as its keys
     * once the peer accepts it, so each rebuild replaces the packet that will be returned.
     */
    private var kscPacket: KscPacket? = null
    /**
     * Holds salts from replies handled by this instance. They are passed to
     * CommonHelper.isDuplicateValue, and a reply whose salt it reports as repeated fails the
     * phase.
     */
    private val seenSalts = ConcurrentHashMap<String, ByteArray>()
    private val logger = TaggedLogger("CaltaVo[svc_fp]", "KscPairingImpl")
    /**
     * Completed with keys or a failure. CompletableDeferred ignores later complete calls, so the
     * first outcome is the one awaited.
     */
    private val resultDeferred = CompletableDeferred<Result<SharedSecretKeys>>()

    /**
     * Resolved on first use through PairingServiceResolver, which returns Any, so handleKscRequest
     * casts it to KscRepository.
     */
    private val kscRepository by lazy(PairingServiceResolver.instance)

    override suspend fun handleMessage(payload: Payload2) {
        try {
            val type = payload.type
            logger.info("receive payload with type: 0x${String.format("%02X", type)}")
            // Handling runs in a separate coroutine so handleMessage returns at once. Any
            // exception inside it is turned into a failed result by the inner catch.
            scope.launch {
                try {
                    when (type) {
                        // This is a ksc request from the peer, which this side answers.
                        0x0C.toByte() -> {
                            handleKscRequest(payload.data)
                        }
                        0x0D.toByte() -> {
                            // This is the reply to our request. Its decrypted layout is a type
                            // byte, an availability flag, one ignored byte and 13 salt bytes,
                            // matching what handleKscRequest sends.
                            val decrypted = decryptWithShareSecret(payload.data)
                                ?: throw PairPayloadError(
                                    flags = 1,
                                    kind = 5,
                                    message = "handleKscReply failed: decrypt failed"
                                )
                            val byteParser = ByteArrayParser(decrypted)
                            val messageType = byteParser.readByte()
                            val isAvailable = byteParser.readByte()
                            byteParser.readByte()
                            val salt = byteParser.readBytesChecked(13)
                            if (messageType != KSC_REPLY_TYPE) {
                                ConnectionLog.warn(
                                    "ProviderKscResponsePack",
                                    "messageType invalid: $messageType"
                                )
                                reportError("handleKscRequest failed, data is valid from remote, or decrypt failed.")
                                return@launch
                            }
                            val mcAddress = request.remoteDevice.address.parseAddress().bytesToHex()
                            // The checks run in order: blocked address, repeated salt, then the
                            // availability flag. A blocked peer therefore fails before any resend.
                            if (FalseCountUtils.isBlocked(mcAddress)) {
                                reportError("handleKscReply failed, ksc fc max, quit.")
                                return@launch
                            }
                            if (CommonHelper.isDuplicateValue(seenSalts, salt)) {
                                reportError("handleKscReply failed, salt duplicate, quit.")
                                return@launch
                            }
                            // A nonzero flag means the peer found our alias already stored. The
                            // address's false count is raised and a newly built request is sent,
                            // leaving the deferred open for the next reply.
                            if (isAvailable != 0.toByte()) {
                                ConnectionLog.warn("KscPairingImpl", "${this@KscPairingImpl}, ksc duplicate, recreate ksc!")
                                FalseCountUtils.increaseFalseCount(mcAddress)
                                val kscRequest = buildKscRequest()
                                connector.sendPairPayload(kscRequest)
                                return@launch
                            }
                            // Success hands back the packet this side generated, not anything
                            // taken from the reply.
                            val packet = kscPacket
                            if (packet != null) {
                                resultDeferred.complete(Result.success(packet))
                            } else {
                                reportError("ksc not initialized")
                            }
                        }
                        else -> {
                            // Any other payload type ends the phase with a failure.
                            val exception = PairMessageError(
                                reject = 1,
                                errorType = 5,
                                message = "ksc phase, pair message type is not valid!"
                            )
                            resultDeferred.complete(Result.failure(exception))
                        }
                    }
                } catch (e: Exception) {
                    resultDeferred.complete(Result.failure(e))
                }
            }
        } catch (e: Exception) {
            resultDeferred.complete(Result.failure(e))
        }
    }

    override fun getTimeout(): Long =
        10000L

    override suspend fun readKeys(): SharedSecretKeys {
        // GATT-to-SPP skips the exchange, so nothing is awaited and the fixed keys are returned.
        if (request.isGattToSpp()) {
            return StaticKscKeys()
        }
        // getOrElse rethrows the stored failure to the caller.
        return resultDeferred.await()
            .getOrElse { throw it ?: ConnectionException(-1, "unknown pair error!") }
    }

    /**
     * The seeker starts the exchange by sending a request, while the other role only waits for the
     * peer's request to arrive through handleMessage. Both roles then suspend until resultDeferred
     * completes and return true only on success.
     */
    override suspend fun isAcceptable(role: DeviceRole): Boolean {
        if (request.remoteDevice.deviceType == DeviceType2.PC) {
            logger.info("delay 50ms before send ksc to pc")
            // PC peers get a short pause before anything is sent.
            delay(50)
        }
        logger.info("ksc pairing phase create.")
        if (request.isGattToSpp()) {
            ConnectionLog.info("KscPairingImpl", "ksc phase skip.")
            return true
        }
        if (role == DeviceRole.SEEKER) {
            val payload = buildKscRequest()
            connector.sendPairPayload(payload)
        }
        resultDeferred.await()
            .getOrElse { throw it ?: ConnectionException(-1, "unknown pair error!") }
        return true
    }

    @VisibleForTesting
    fun buildKscRequest(): Payload2 {
        // Each call creates and stores a new packet, replacing the one a later accepting reply
        // will report.
        val kscPacket = KscPacket()
        this.kscPacket = kscPacket
        // The plaintext layout is the type byte, the byte 32, the ksc bytes and the alias bytes.
        // The receiver skips the second byte and reads 16 ksc bytes and 6 alias bytes.
        val data = concat(
            byteArrayOf(kscPacket.messageType),
            byteArrayOf(32),
            kscPacket.ksc,
            kscPacket.kscAlias
        )
        val encryptData = encryptWithShareSecret(data)
            ?: throw PairPayloadError(
                flags = 1,
                kind = 5,
                message = "encrypt failed"
            )
        // The payload type is the packet's own messageType, and the body is the encrypted block.
        return Payload2(kscPacket.messageType, encryptData)
    }

    @VisibleForTesting
    fun decryptWithShareSecret(data: ByteArray): ByteArray? {
        return try {
            val shareSecret = request.pairStep
                ?: throw PairPayloadError(
                    flags = 1,
                    kind = 5,
                    message = "shareSecret is empty"
                )
            val decryptResult = CommonHelper.aesCbcDecrypt(shareSecret, data)
                ?: throw PairPayloadError(
                    flags = 1,
                    kind = 5,
                    message = "shareSecret is empty"
                )
            decryptResult
        } catch (e: Exception) {
            ConnectionLog.error("KscPairingImpl", e.toString())
            null
        }
    }

    @VisibleForTesting
    fun encryptWithShareSecret(data: ByteArray): ByteArray? {
        return try {
            val shareSecret = request.pairStep
                ?: throw PairPayloadError(
                    flags = 1,
                    kind = 5,
                    message = "shareSecret is empty"
                )
            val encryptResult = CommonHelper.aesEncrypt(shareSecret, data)
                ?: throw PairPayloadError(
                    flags = 1,
                    kind = 5,
                    message = "shareSecret is empty"
                )
            encryptResult
        } catch (e: Exception) {
            ConnectionLog.error("KscPairingImpl", e.toString())
            null
        }
    }

    @VisibleForTesting
    fun reportError(message: String) {
        val exception = PairPayloadError(
            flags = 1,
            kind = 5,
            message = message
        )
        resultDeferred.complete(Result.failure(exception))
    }

    @VisibleForTesting
    internal suspend fun handleKscRequest(data: ByteArray) {
        val decrypted = decryptWithShareSecret(data)
            ?: throw PairPayloadError(
                flags = 1,
                kind = 5,
                message = "handleKscRequest failed, decrypt failed."
            )
        val byteParser = ByteArrayParser(decrypted)
        val messageType = byteParser.readByte()
        byteParser.readByte()
        // Reads 16 ksc bytes after the type and one skipped byte, then 6 alias bytes.
        val ksc = byteParser.readBytesChecked(16)
        val kscAlias = byteParser.readBytesChecked(6)
        val kscPacket = KscPacket(messageType, ksc, kscAlias)
        // Each validation failure completes the result with a failure and returns without sending
        // a reply.
        if (kscPacket.messageType != KSC_REQUEST_TYPE) {
            ConnectionLog.warn(
                "SeekerKscRequestPacket",
                "messageType invalid: ${kscPacket.messageType}"
            )
            reportError("handleKscRequest failed, data is valid from remote, or decrypt failed.")
            return
        }
        if (kscPacket.ksc.size != 16) {
            ConnectionLog.warn("SeekerKscRequestPacket", "kscLength invalid: ${kscPacket.ksc.size}")
            reportError("handleKscRequest failed, data is valid from remote, or decrypt failed.")
            return
        }
        if (kscPacket.kscAlias.size != 6) {
            ConnectionLog.warn(
                "SeekerKscRequestPacket",
                "kscAliasLength invalid: ${kscPacket.kscAlias.size}"
            )
            reportError("handleKscRequest failed, data is valid from remote, or decrypt failed.")
            return
        }
        val mcAddress = request.remoteDevice.address.parseAddress().bytesToHex()
        // checkKscDuplicate receives the peer's address and the alias, both as hex strings.
        val pairResponse = (kscRepository as KscRepository)
            .checkKscDuplicate(mcAddress, kscPacket.kscAlias.bytesToHex())
        // a known ksc is reported back to the remote so it can recreate one
        val isDuplicate = if (pairResponse) {
            // On a duplicate the deferred stays open, waiting for the peer's next request.
            FC_TRUE
        } else {
            // The result completes before the reply is sent, so a later send failure caught in
            // handleMessage cannot replace it.
            resultDeferred.complete(Result.success(kscPacket))
            FC_FALSE
        }
        // The reply layout is the type, the duplicate flag, a zero byte and 13 random salt bytes.
        // The seeker reads the flag as isAvailable and checks the salt for repeats.
        val replyPayload = concat(
            byteArrayOf(KSC_REPLY_TYPE),
            byteArrayOf(isDuplicate),
            byteArrayOf(0x00.toByte()),
            ByteArray(13).also { SecureRandom().nextBytes(it) }
        )
        val kscReplyEncodedData = encryptWithShareSecret(replyPayload)
            ?: throw PairPayloadError(
                flags = 1,
                kind = 5,
                message = "decrypted failed"
            )
        val kscReplyPayload = Payload2(KSC_REPLY_TYPE, kscReplyEncodedData)
        connector.sendPairPayload(kscReplyPayload)
    }

    /**
     * Provides fixed keys for when the exchange is skipped. Each getter builds a new array from
     * its constant string.
     */
    class StaticKscKeys : SharedSecretKeys {
        override val ksc: ByteArray
            get() = STATIC_KSC.toByteArray()
        override val kscAlias: ByteArray
            get() = STATIC_KSC_ALIAS.toByteArray()
    }

    companion object {
        const val STATIC_KSC = "0000000000000000"

        const val STATIC_KSC_ALIAS = "000000"

        /**
         * These match the payload types dispatched in handleMessage.
         */
        const val KSC_REQUEST_TYPE: Byte = 0x0C

        const val KSC_REPLY_TYPE: Byte = 0x0D

        /**
         * These are the values of the duplicate flag in a reply.
         */
        const val FC_FALSE: Byte = 0x00

        const val FC_TRUE: Byte = 0x01
    }
}
