/*
 * Negotiates a ksc between two devices over the transport and encrypts every payload with
 * sharedSecret, which must be set first. The SEEKER generates a random ksc and kscAlias and sends
 * them as a request. The PROVIDER decrypts that request, asks KscRepository whether the device and
 * alias are a duplicate, and replies with an encrypted result code and a random salt. generateKsc
 * suspends on pendingKsc, which the provider completes only for a request that is not a duplicate.
 */
package app.ksc

import app.codec.CommonUtils
import app.device5.KscConfig as KscMessage
import app.device5.SaltedResult
import app.hex.bytesToHex
import app.log3.BeaconLogger
import app.format.maskString
import message.MessageType as KscMessageType
import ksc.KscServiceProvider as IvRepositoryResolver
import ksc.KscServiceProvider as SaltRepositoryResolver
import app.security.CryptoUtil2 as SecretCipher
import app.security.CipherParams as SharedSecret
import beacon.NegotiationRole
import beacon.pair2.BeaconPairOption
import com.google.protobuf.ByteString
import error.codes.CodedException
import error.codes.TimeoutException2
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CompletableDeferred
import pair.persistence.KscRepository

internal class KscGeneratorImpl(
    private val role: NegotiationRole,
    internal val transport: BeaconPairOption
) {

    internal val logger = BeaconLogger("BEACON-KSC[$role]", "KscGeneratorImpl")

    /**
     * Completes at most once, because a CompletableDeferred ignores any later complete calls.
     */
    internal val pendingKsc = CompletableDeferred<Result<KscPacket>>()

    internal val aliasCache: Map<String, ByteArray> = ConcurrentHashMap()

    var sharedSecret: SharedSecret? = null

    var lastKsc: KscPacket? = null

    private val lazyKeyService = lazy(KeyServiceResolver)

    /**
     * Throws CodedException with code 1 while sharedSecret is null, so encryption and decryption
     * fail until it is assigned.
     */
    internal val sharedSecretForce
        get() =
            sharedSecret ?: throw CodedException(1, "get SharedSecret null")

    /**
     * A PROVIDER sends nothing and only waits, so its result comes from handleKscRequest.
     */
    suspend fun generateKsc(): Result<KscPacket> {
        if (role == NegotiationRole.SEEKER) {
            sendMessage(KscMessageType.MESSAGE_KSC_REQUEST, buildKscMessage())
        }
        return pendingKsc.await()
    }

    suspend fun handleKscRequest(payload: ByteArray) {
        logger.warn("handleKscRequest")

        // Throws TimeoutException2 before anything is decrypted unless this instance is the
        // PROVIDER.
        checkRole(NegotiationRole.PROVIDER)

        val kscMessage =
            KscMessage.parseFrom(SecretCipher.decrypt(sharedSecretForce, payload))
        // 校验ksc合法性
        val kscAlias = kscMessage.kscAlias.toByteArray().bytesToHex()
        val deviceId = transport.getRemoteDeviceId().bytesToHex()
        logger.warn(
            "handleKscRequest: ksc=***, kscAlias=$kscAlias, deviceId=${maskString(4, deviceId)}"
        )
        val keyService = lazyKeyService.value as KscRepository
        // Code 1 marks a duplicate deviceId and alias pair and leaves pendingKsc incomplete, while
        // 0 accepts the packet.
        val resultCode = if (keyService.checkKscDuplicate(deviceId, kscAlias)) {
            1
        } else {
            val saltedKsc = KscPacket(kscMessage.ksc.toByteArray(), kscMessage.kscAlias.toByteArray())
            pendingKsc.complete(Result.success(saltedKsc))
            0
        }
        // The reply carries thirteen fresh random bytes with the result code, whether or not the
        // request was accepted.
        val random = SecureRandom()
        val salt = ByteArray(13)
        random.nextBytes(salt)
        sendMessage(
            KscMessageType.MESSAGE_KSC_REPLY,
            SecretCipher.encrypt(
                sharedSecretForce,
                SaltedResult.newBuilder()
                    .setResultCode(resultCode)
                    .setSalt(ByteString.copyFrom(salt))
                    .build()
                    .toByteArray()
            )
        )
    }

    /**
     * Records the new packet in lastKsc before encrypting, so the plain values stay readable on
     * this instance.
     */
    internal fun buildKscMessage(): ByteArray {
        val (ksc, kscAlias) = SecureRandom().let { random ->
            // An empty array stands in when no encryption is available
            val ksc = (lazy(SaltRepositoryResolver).value as KscRepository)
                .repository?.generateKscSalt(random) ?: ByteArray(0)
            val kscAlias = (lazy(IvRepositoryResolver).value as KscRepository)
                .repository?.generateKscIv(random) ?: ByteArray(0)
            ksc to kscAlias
        }

        val kscPacket = KscPacket(ksc, kscAlias).also {
            lastKsc = it
        }

        val kscMessage =
            KscMessage.newBuilder().setKsc(ByteString.copyFrom(kscPacket.ksc))
                .setKscAlias(ByteString.copyFrom(kscPacket.kscAlias)).build()
        return SecretCipher.encrypt(sharedSecretForce, kscMessage.toByteArray())
    }

    internal fun sendMessage(
        type: KscMessageType,
        message: ByteArray
    ) {
        // Frames the message as the type's code bytes followed by the payload, then sends it with
        // the flag set to false.
        transport.connection.sendWithFlag(CommonUtils.concatBytes(type.code, message), false)
    }

    internal fun checkRole(required: NegotiationRole) {
        if (required != role) {
            throw TimeoutException2("role not match, required $required, but actually $role")
        }
    }

}
