/*
 * Runs one side of the out-of-band key negotiation for a beacon pairing and reports the outcome
 * through resultChannel. A seeker calls generateSharedSecret, which sends attestation data as a
 * NEGOTIATE_PROGRESS message and then suspends on resultChannel. Later, handleNegotiateComplete
 * waits for scope and sends an encrypted CONFIRM_REQUEST built from sharedSecret.
 * completeNegotiate also completes resultChannel, and only the first completion counts.
 */
package beacon.pair.keygen

import beacon.NegotiationRole
import app.codec.CommonUtils
import app.security.CryptoUtil2 as SecretCipher
import app.security.CipherParams as SharedSecret
import message.MessageType as OobMessageType
import beacon.pair2.BeaconPairOption
import com.google.protobuf.ByteString
import app.proto.PantaUtils as DeviceUtils
import error.codes.InteractionException
import error.codes.ProtocolException
import error.codes.TimeoutException2 as RoleMismatchException
import hex.bytesToHex
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull
import app.log3.BeaconLogger
import logging.Logger2 as LogUtils
import app.device7.DeviceInfo2 as DeviceInfo
import app.device5.EncryptedPayload as OobClientFinish
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap

class FenbeDexGenerator(
    internal val role: NegotiationRole,
    internal val transport: BeaconPairOption
) {

    // 协商结果通道
    internal val resultChannel = CompletableDeferred<Result<SharedSecret>>()
    internal val logger = BeaconLogger("BEACON-PAIR-Keybased-OOBK[$role]", "FenbedexForBeaconGenerator")
    /**
     * Must be set before completeNegotiate or handleNegotiateComplete runs. A null value fails
     * resultChannel in the first and throws ProtocolException in the second.
     */
    var sharedSecret: SharedSecret? = null
    /**
     * Built together with the generator, so a Context that cannot be resolved makes this
     * constructor throw.
     */
    internal val attestationClient = AttestationSession(transport.telHash)


    val scope: CompletableDeferred<ByteArray> = CompletableDeferred()

    /**
     * 完成协商
     */
    fun completeNegotiate() {
        logger.warn("OOBK negotiate complete, secret=" + (if (sharedSecret != null) "***" else "null"))
        sharedSecret?.let {
            // complete returns false and changes nothing once a result is set, so an earlier
            // failure from handleNegotiateComplete stays in place.
            resultChannel.complete(Result.success(
               it))
        } ?: resultChannel.complete(Result.failure(ProtocolException("secretKey empty complete failed")))
    }

    private suspend fun ensureShareSecretReady(): Boolean {
        // True only if scope completes within 10000 ms with a non-empty array. A timeout yields
        // null, which maps to false.
        return withTimeoutOrNull(10000L) {
            !( scope.await().isEmpty()
            )
        } ?: false
    }

    internal val secretCache = ConcurrentHashMap<String, ByteArray>()
    /**
     * 生成共有密钥
     */
    suspend fun generateSharedSecret(): Result<SharedSecret> {
        logger.warn("generateSharedSecret")
        // seeker通知beacon互认
        if (role == NegotiationRole.SEEKER) {
            val dsfResult = try {
                val result = attestationClient.proxy.build(attestationClient.nonce, attestationClient.data)
                LogUtils.debug("DsfProcessor", "-- BEACON-PAIR-Keybased -- build errorNum is " + result.b)
                LogUtils.debug("DsfProcessor", "-- BEACON-PAIR-Keybased -- build msg is " + bytesToHex(result.c))
                // Only errorNum 0xff (255) counts as success; any other value, such as 0, gives a
                // failure.
                if (result.b != 0xff) {
                    // 失败
                    Result.failure(InteractionException(1, 0, "dsf errorNum is ${result.b}"))
                } else {
                    Result.success(result.c)
                }
            } catch (e: Exception) {
                Result.failure(InteractionException(1, 0, "dsf exception is $e"))
            }
            // A failure and an empty success both become an empty array, so either case throws
            // instead of sending.
            val dsfData = dsfResult.getOrNull() ?: ByteArray(0)
            if (dsfData.isEmpty()) {
                throw InteractionException(1, 0, "oobk generate negotiation data failed")
            }

            val packet = Packetor.buildNegotiateProcessData(dsfData)
            // After sending, both roles suspend on resultChannel with no timeout.
            sendMessage(OobMessageType.MESSAGE_TYPE_OOB_KEY_NEGOTIATE_PROGRESS, packet)
        }

        // 等待协商结果
        return resultChannel.await()
    }

    /**
     * 处理协商的结果
     * seeker发起协商
     */
    suspend fun handleNegotiateComplete() {
        logger.warn("handleNegotiateComplete")
        // A beacon is rejected with RoleMismatchException before anything is awaited or sent.
        checkRole(NegotiationRole.SEEKER)

        val ready = ensureShareSecretReady()
        // On timeout or empty scope, the method fails the result without sending anything.
        if (!ready) {
            resultChannel.complete(Result.failure(ProtocolException("OOBK shared key not ready")))
            return
        }
        // seeker发送oob确认的结果
        logger.warn("send client finish packet")
        val messageType: OobMessageType = OobMessageType.MESSAGE_TYPE_OOB_KEY_CONFIRM_REQUEST
        val secret = sharedSecret
        LogUtils.debug("Packetor", "-- BEACON-PAIR-Keybased -- buildClientFinishPacket")
        if (secret == null) {
            throw ProtocolException("get OOBK SharedSecret null")
        } else {
            // These 16 bytes overwrite iv on the shared sharedSecret before encrypt receives it.
            // The same bytes are also sent in setIv.
            val salt = ByteArray(16)
            SecureRandom().nextBytes(salt)
            secret.iv = salt
            // The 3 fresh random bytes make each confirm's plaintext differ, even for the same
            // device.
            val clientFinish = OobClientFinish.newBuilder().setEncryptedData(
                ByteString.copyFrom(
                    SecretCipher.encrypt(secret, DeviceInfo.newBuilder().setDeviceId(ByteString.copyFrom(
                        DeviceUtils.getPayloadBytes())).setSalt(ByteString.copyFrom(ByteArray(3).apply { SecureRandom().nextBytes(this) })).build().toByteArray())
                )
            ).setIv(ByteString.copyFrom(salt)).build()
            val message = clientFinish.toByteArray()

            sendMessage(messageType, message)
        }

    }

    internal fun checkRole(requiredRole: NegotiationRole) {
        if (requiredRole != role) {
            throw RoleMismatchException("role not match, required $requiredRole, but actually $role")
        }
    }

    internal fun sendMessage(
        type: OobMessageType, payload: ByteArray
    ) {
        val sender = transport.connection
        // Frames each message as the type code followed by the payload.
        val message = CommonUtils.concatBytes(type.code, payload)
        sender.sendWithFlag(message, false)
    }

}
