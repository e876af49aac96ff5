/*
 * Negotiates a KSC pair with the peer over an NFC pairing connection, and encrypts every message
 * with sharedSecret, which must be set first or NfcPairException is thrown. On the SEEKER side
 * generateKsc builds a KscConfig from two random values, keeps it as currentKsc, sends it
 * encrypted as MESSAGE_KSC_REQUEST and then suspends on the deferred. On the PROVIDER side
 * handleKscRequest decrypts the request and checks the alias against the repository for the remote
 * device. It completes the deferred when the alias is new and answers with an encrypted
 * SaltedResult.
 */
package ksc

import app.codec.CommonUtils
import com.google.protobuf.ByteString
import com.oplus.pantaconnect.sdk.connection.Payload
import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScpSendPayload
import app.common.CommonHelper
import interconnect.nfc.datasync.PairOption
import nfc.error.NfcPairException
import nfc.error.PairRoleNfcException
import hex.bytesToHex
import app.logging.TaggedLogger
import kotlinx.coroutines.CompletableDeferred
import message.MessageType
import pair.persistence.KscRepository
import app.device5.KscConfig
import app.device5.SaltedResult
import app.security.CipherParams
import app.security.CryptoUtil2
import nfc.strategy.PairRole
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap

internal class KscGeneratorImpl(
    private var role: PairRole,
    private val payloadSender: PairOption
) {
    /**
     * The tag takes the role at construction; switchRole does not change it.
     */
    internal val logger = TaggedLogger("NFC-KSC[$role]", "KscGeneratorImpl")
    var sharedSecret: CipherParams? = null
    var currentKsc: KscPair? = null
    /**
     * A CompletableDeferred completes only once, so a later accepted request cannot replace the
     * first pair.
     */
    private val kscChannel: CompletableDeferred<Result<KscPair>> = CompletableDeferred()
    val kscMap: MutableMap<String, ByteArray> = ConcurrentHashMap()

    private val kscService: KscRepository by CommonUtils.lazyInit(KscServiceProvider)

    /** The option this generator sends through; the KSC contract reads the peer's id from it. */
    val pairOption: PairOption get() = payloadSender

    /** Completed with the negotiated pair, or a failure, when the exchange ends. */
    val kscDeferred: CompletableDeferred<Result<KscPair>> get() = kscChannel

    /** The shared secret the KSC messages are encrypted with. */
    fun cipherKey(): CipherParams = getSharedSecret()

    /** A KSC reply means this side sent the request, so it takes that role from then on. */
    fun switchRole(newRole: PairRole) {
        role = newRole
    }

    fun createKscRequest(): ByteArray {
        val secureRandom = SecureRandom()
        // When repository is null, both values fall back to empty arrays rather than failing.
        val ksc = CommonUtils.lazyInit(KscServiceProvider).value.repository?.generateKscSalt(secureRandom)
            ?: ByteArray(0)
        val kscAlias = CommonUtils.lazyInit(KscServiceProvider).value.repository?.generateKscIv(secureRandom)
            ?: ByteArray(0)
        val kscPair: KscPair = KscPair(ksc, kscAlias)
        val kscConfig = KscConfig.newBuilder()
            .setKsc(ByteString.copyFrom(kscPair.ksc))
            .setKscAlias(ByteString.copyFrom(kscPair.kscAlias))
            .build()

        // Set before encryption, so currentKsc stays set even when a missing shared secret makes
        // the next step throw.
        this.currentKsc = kscPair

        return CryptoUtil2.encrypt(getSharedSecret(), kscConfig.toByteArray())
    }

    suspend fun generateKsc(): Result<KscPair> {
        // Only the seeker sends a request; a provider just waits for handleKscRequest to complete
        // the deferred, so on either side this suspends until a result is set.
        if (this.role == PairRole.SEEKER) {
            val ksc: ByteArray = createKscRequest()
            sendMessage(MessageType.MESSAGE_KSC_REQUEST, ksc)
        }
        return kscChannel.await()
    }

    @JvmName("requireSharedSecret")
    private fun getSharedSecret(): CipherParams {
        return sharedSecret ?: throw NfcPairException(1, "get SharedSecret null")
    }

    suspend fun handleKscRequest(content: ByteArray) {
        logger.warn("handleKscRequest")
        // Throws PairRoleNfcException before any decryption when this side is not the provider.
        checkRole(PairRole.PROVIDER)

        val decryptedData = CryptoUtil2.decrypt(getSharedSecret(), content)
        val kscConfig = KscConfig.parseFrom(decryptedData)

        val kscAliasStr = bytesToHex(kscConfig.kscAlias.toByteArray())
        val slotHashStr = bytesToHex(payloadSender.getRemoteDeviceId())
        logger.warn(
            "handleKscRequest: kscAlias=" + kscAliasStr +
                    ", deviceId=" + slotHashStr
        )

        var resultCode = 0
        // The check keys on the hex of the remote device id and of the alias; a duplicate gives
        // resultCode 1, and this call then does not complete the deferred.
        if (kscService.checkKscDuplicate(slotHashStr, kscAliasStr)) {
            resultCode = 1
        } else {
            val kscPair =
                KscPair(kscConfig.ksc.toByteArray(), kscConfig.kscAlias.toByteArray());
            kscChannel.complete(Result.success(kscPair))
        }

        val kscReplyType = MessageType.MESSAGE_KSC_REPLY


        // The reply carries fresh random salt beside the result code and is encrypted with the
        // same shared secret.
        val salt = CryptoUtil2.randomBytes(13)

        val resultConfig = SaltedResult.newBuilder()
            .setResultCode(resultCode)
            .setSalt(ByteString.copyFrom(salt))
            .build()

        val encryptedData = CryptoUtil2.encrypt(getSharedSecret(), resultConfig.toByteArray())
        sendMessage(kscReplyType, encryptedData)

    }

    private fun checkRole(expectedRole: PairRole?) {
        if (expectedRole != this.role) {
            throw PairRoleNfcException(
                1,
                1,
                "role not match, required " + expectedRole + ", but actually " + this.role
            )
        }
    }

    internal fun sendMessage(type: MessageType, content: ByteArray) {
        // The type code goes ahead of the content, and the joined bytes are sent as one BYTES
        // payload.
        val buffer = CommonHelper.concatByteArrays(type.code, content)
        payloadSender.connection.sendPayload(
            CompatScpSendPayload(
                Payload.Type.BYTES,
                buffer
            )
        )
    }
}
