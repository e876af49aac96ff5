/*
 * Runs the attestation-checked key agreement used in pairing and produces the shared session
 * secret. generateKey creates the local key pair; on the seeker side it also sends the first
 * message, then it waits on resultChannel. onPayloadReceive routes each incoming payload by its
 * type byte, 0x41 to 0x48, to a handler that checks the role, verifies the peer's attestation,
 * moves a SigmaHandshake through messages 1 to 4, and finally swaps AES-encrypted device details
 * under the session key. The handlers share keyPair, sigma, attestationInfo and sharedSecret, so
 * they depend on messages arriving in protocol order. Any failure, or a call to complete(),
 * settles resultChannel, and generateKey returns or throws that outcome.
 */
package pair.keygenerator

import android.content.Context
import attestation.AttestationFacade
import attestation.DeviceAttestationInfo
import app.common.CommonHelper
import connection.ConnectionException
import account3.MissingCryptoDelegateException
import di.definition.DefinitionException
import app.pair.error.PairAuthError
import app.pair.error.PairMessageError
import app.pair.error.PairRejectedError
import app.pair.error.PairRoleError
import app.pair.error.PairSetupError
import app.pair.error.PairSharedKeyError
import app.header.ServiceSmartNetworking
import app.codec.sendPairPayload
import app.hex.toTwoBytes
import app.hex.ByteArrayParser
import hex.concatBytes
import app.hex.lengthPrefixed
import app.hex.macToString
import app.hex.parseAddress
import java.security.KeyFactory
import java.security.KeyPair
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CompletableDeferred
import app.logging2.ConnectionLog
import pairing.packets.ClientMessagePacket
import pairing.packets.TextPacket
import pair2.AuthMode
import pair2.DeviceRole
import pair2.GpsContract
import pair2.PairRequest
import pair2.PairingCallback
import pair2.SharedBytes
import pair.persistence.DeviceAttestationInfoRepository
import app.proto.PantaUtils
import app.di3.ServiceContainer
import sigma.SigmaHandshake
import pairing.exceptions.InvalidMessageException as PairStateError
import connection.connector.Connector2
import connection.connector.Payload2

/**
 * One instance serves one pairing attempt in one role. Handlers reject any payload meant for the
 * other role with PairRoleError.
 */
class CryptographyGenerator(
    private val connector: Connector2, private val role: DeviceRole, private val request: PairRequest
) : PairingCallback {

    /**
     * Set by generateKey. Every handler that signs, wraps or agrees a key needs it set first.
     */
    private var keyPair: KeyPair? = null
    /**
     * Holds the peer's attestation, but only after it has been verified. complete() saves it.
     */
    private var attestationInfo: DeviceAttestationInfo? = null
    /**
     * Stays null unless the peer's attestation was verified, so later steps fail through
     * requireSigma when it was not.
     */
    private var sigma: SigmaHandshake? = null
    /**
     * Resolved on first use. A missing registration throws DefinitionException at that point, not
     * at construction.
     */
    private val attestationService: AttestationFacade by lazy {
        ServiceContainer.scope.registry.resolve(AttestationFacade::class.java)
            ?: throw DefinitionException("can not resolve class: ${AttestationFacade::class.java.name}")
    }
    private val keyStore: DeviceAttestationInfoRepository by lazy {
        ServiceContainer.scope.registry.resolve(DeviceAttestationInfoRepository::class.java)
            ?: throw DefinitionException("can not resolve class: ${DeviceAttestationInfoRepository::class.java.name}")
    }
    private val context: Context by lazy {
        ServiceContainer.scope.registry.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: ${Context::class.java.name}")
    }

    /**
     * Set from the sigma session key after message 4 is created (provider) or read (seeker). The
     * final 0x47 step attaches extraBytes to it.
     */
    internal var sharedSecret: SharedBytes? = null
    /**
     * Only the first completion counts, because CompletableDeferred ignores later complete calls.
     * A failure recorded early therefore cannot be replaced by a later success.
     */
    private val resultChannel = CompletableDeferred<Result<SharedBytes>>()
    /**
     * Remembers code and extra values from final messages, so isDuplicateValue can reject a value
     * that repeats.
     */
    private val seenValues = ConcurrentHashMap<String, ByteArray>()

    /**
     * Every handler exception is caught and turned into a failed result, so it reaches the caller
     * of generateKey instead of the connector. An unknown type byte fails with reject 1 and
     * errorType 5.
     */
    override suspend fun onPayloadReceive(payload: Payload2) {
        try {
            when (payload.type) {
                0x41.toByte() -> handleClientMsg1(payload)
                0x42.toByte() -> handleServerMsg1(payload)
                0x43.toByte() -> handleClientMsg2(payload)
                0x44.toByte() -> handleClientMsg3(payload)
                0x45.toByte() -> handleServerMsg4(payload)
                0x46.toByte() -> handleClientMsg4(payload)
                0x47.toByte() -> handleProviderFinal(payload)
                0x48.toByte() -> handleSeekerFinal(payload)
                else -> resultChannel.complete(
                    Result.failure(PairMessageError(
                        reject = 1,
                        errorType = 5,
                        message = "keybased cryptography phase, pair message type is not valid!",
                    ))
                )
            }
        } catch (e: Exception) {
            ConnectionLog.e(TAG,
                "receive payload with type: exception!",
                e)
            // This has no effect if resultChannel was already completed, for example by
            // sendResult.
            resultChannel.complete(Result.failure(e))
        }
    }

    /**
     * Both roles call this method. Only the seeker sends message 0x41; the provider waits for it.
     * The key alias is "crypt-" plus the remote brand, the same alias the handlers record in the
     * peer's attestation info.
     */
    override suspend fun generateKey(): SharedBytes {
        val alias = "crypt-${request.remoteDevice.brand}"
        keyPair = keyStore.repository?.generateKeyPair(alias)
            ?: throw PairSetupError(
                reject = 1,
                errorType = 1,
                message = "generate keyPair failed!"
            )
        // The seeker attests its own public key, with the local device id as the nonce. No
        // delegate means MissingCryptoDelegateException.
        if (role == DeviceRole.SEEKER) {
            val nonce = request.localDevice.id
            val service = attestationService
            val localKey = requireKeyPair().public
            val aInfo = (service.delegate?.wrapKey(
                publicKey = localKey, nonce = nonce
            ) ?: Result.failure<DeviceAttestationInfo>(MissingCryptoDelegateException())).getOrThrow()
            val certificate = aInfo.certificate!!.encoded
            val publicKey = requireKeyPair().public.encoded
            // Layout is the type byte 0x41, then four length-prefixed fields in this order:
            // challenge, certificate, attestation, public key. handleClientMsg1 reads them back in
            // the same order.
            val msg1 = concatBytes(
                0x41.toByte(),
                aInfo.challenge.toByteArray().lengthPrefixed(),
                certificate.lengthPrefixed(),
                aInfo.attestation.lengthPrefixed(),
                publicKey.lengthPrefixed()
            )
            connector.sendPairPayload(Payload2(0x41.toByte(), msg1))
        }
        // Suspends until a handler failure, sendResult or complete() settles the channel.
        val msg = resultChannel.await()
        if (msg.isFailure) throw msg.exceptionOrNull() ?: ConnectionException(
            -1, "unknown pair error!"
        )
        return msg.getOrThrow()
    }

    /**
     * Ends a successful run. It marks the request as sigma-capable and stores the verified
     * attestation under the remote device id. It then completes with sharedSecret, or with
     * PairSharedKeyError if no session key was derived.
     */
    suspend fun complete() {
        ConnectionLog.i(TAG, "Sigma complete")
        request.isSupportSigma = true
        attestationInfo?.let { info ->
            keyStore.saveDeviceAttestationInfo(info.copy(deviceId = request.remoteDevice.getDeviceIdString()))
            ConnectionLog.i(TAG, "save attestation info")
        }
        sharedSecret?.let { resultChannel.complete(Result.success(it)) } ?: resultChannel.complete(
            Result.failure(
                PairSharedKeyError()
            )
        )
    }

    private fun requireKeyPair() = keyPair ?: throw PairSetupError(
        reject = 1,
        errorType = 1,
        message = "keyPair is empty"
    )

    internal fun requireSharedSecret() = sharedSecret ?: throw PairSharedKeyError(
        "sigma share secret empty"
    )

    private fun requireSigma() = sigma ?: throw PairAuthError(
        reject = 1,
        errorType = 1,
        message = "sigma is empty",
    )

    /**
     * Provider reply to the seeker's 0x41. All fields are read before the command byte is checked,
     * so a short payload fails in the parser instead. The peer's public key travels in extraData
     * and seeds sigma once the attestation is verified.
     */
    private fun handleClientMsg1(payload: Payload2) {
        requireRole(DeviceRole.PROVIDER)
        val readBuffer = ByteArrayParser(payload.data)
        val cmd = readBuffer.readByte()
        val challenge = String(readBuffer.readVarBytes())
        val rootCertificate = readBuffer.readVarBytes()
        val attestation = readBuffer.readVarBytes()
        val publicKey = readBuffer.readVarBytes()
        val throwError =
            PairMessageError(reject = 3,
                errorType = 5,
                message = null)
        if (cmd != 0x41.toByte()) throw throwError

        val aInfo = DeviceAttestationInfo(
            challenge = challenge,
            alias = "crypt-${request.remoteDevice.brand}",
            certificate = attestationService.readCertificate(rootCertificate).getOrThrow(),
            attestation = attestation,
            extraData = publicKey
        )
        // A failed verification result counts as not verified, the same as false.
        val verified =
            attestationService.verifyAttestation(context, aInfo).getOrDefault(false)
        ConnectionLog.d("verify device attestation is valid($verified)")
        if (verified) {
            initSigma(aInfo.extraData)
            attestationInfo = aInfo
        }
        val nextPayload =
            if (verified) {
                val localId = request.localDevice.id
                val service = attestationService
                val localKey = requireKeyPair().public
                val localInfo = (service.delegate?.wrapKey(
                    publicKey = localKey, nonce = localId
                ) ?: Result.failure<DeviceAttestationInfo>(MissingCryptoDelegateException())).getOrThrow()
                ClientMessagePacket(version = 0.toByte(),
                    deviceName = localInfo.challenge,
                    deviceId = localInfo.certificate!!.encoded,
                    modelId = localInfo.attestation,
                    nonce = requireKeyPair().public.encoded).toPayload()
            } else
                ClientMessagePacket(version = 1.toByte()).toPayload()
        // The reply is sent before the error below is thrown, so the peer learns of the rejection
        // through version 1 even though this side fails.
        connector.sendPairPayload(nextPayload)
        if (!verified) throw PairMessageError(reject = 3,
            errorType = 0,
            message = null)
    }

    /**
     * Seeker step after the provider's answer. A nonzero version is a rejection and fails with
     * errorType 0.
     */
    private fun handleServerMsg1(payload: Payload2) {
        requireRole(DeviceRole.SEEKER)
        val readBuffer = ByteArrayParser(payload.data)
        val messageType = readBuffer.readByte()
        val version = readBuffer.readByte()
        // a rejected answer carries no attestation fields
        val msg = if (version != 0.toByte()) {
            ClientMessagePacket(messageType, version)
        } else {
            val challenge = String(readBuffer.readVarBytes())
            val certificate = readBuffer.readVarBytes()
            val attestation = readBuffer.readVarBytes()
            val publicKey = readBuffer.readVarBytes()
            ClientMessagePacket(messageType, version, challenge, certificate, attestation, publicKey)
        }
        val throwError =
            PairMessageError(reject = 3,
                errorType = 5,
                message = null)
        if (msg.messageType != 0x42.toByte()) throw throwError
        if (msg.version != 0.toByte()) {
            throw PairMessageError(reject = 3,
                errorType = 0,
                message = null)
        }

        val aInfo = DeviceAttestationInfo(
            challenge = msg.deviceName,
            alias = "crypt-${request.remoteDevice.brand}",
            certificate = attestationService.readCertificate(msg.deviceId).getOrThrow(),
            attestation = msg.modelId,
            extraData = msg.nonce
        )
        val verified =
            attestationService.verifyAttestation(context, aInfo).getOrDefault(false)
        ConnectionLog.d("verify device attestation is valid($verified)")
        if (verified) {
            initSigma(aInfo.extraData)
            attestationInfo = aInfo
        }
        // If verification failed, sigma is still null. requireSigma then throws inside the block,
        // so flag 2 goes to the peer and the local result fails.
        sendResult(GpsContract.MESSAGE_SIGMA_CLIENT_MSG1) {
            requireSigma().createMsg1()
        }
    }

    /**
     * Provider reads sigma message 1 and answers with message 2. checkCode rejects any packet
     * whose flags are nonzero, such as the peer's failure flag 2.
     */
    private fun handleClientMsg2(payload: Payload2) {
        requireRole(DeviceRole.PROVIDER)
        val pkt = PantaUtils.parseTextPacket(payload.data)
        val throwError =
            PairMessageError(reject = 3,
                errorType = 5,
                message = null)
        if (pkt.messageType != 0x43.toByte()) throw throwError
        checkCode(pkt.flags)
        val msg = pkt.text
        sendResult(GpsContract.MESSAGE_SIGMA_SERVER_MSG2) {
            // if failed, trigger catch handle
            requireSigma().readMsg1AndGetMsg2(msg)
        }
    }

    /**
     * Provider reads message 3 and answers with message 4. Both run inside one block, so a failure
     * in either sends a single flag-2 packet.
     */
    private fun handleServerMsg4(payload: Payload2) {
        requireRole(DeviceRole.PROVIDER)
        val pkt = PantaUtils.parseTextPacket(payload.data)
        val throwError =
            PairMessageError(reject = 3,
                errorType = 5,
                message = null)
        if (pkt.messageType != 0x45.toByte()) throw throwError
        checkCode(pkt.flags)
        val msg = pkt.text
        sendResult(GpsContract.MESSAGE_SIGMA_SERVER_MSG4) {
            requireSigma().readMsg3(msg)
            requireSigma().createMsg4()
        }

        // The session key is taken only after message 4 has been sent.
        sharedSecret = SharedBytes(requireSigma().getSessionKey())
    }

    /**
     * Seeker reads message 2 and answers with message 3, the mirror of handleClientMsg2.
     */
    private fun handleClientMsg3(payload: Payload2) {
        requireRole(DeviceRole.SEEKER)
        val pkt = PantaUtils.parseTextPacket(payload.data)
        val throwError =
            PairMessageError(reject = 3,
                errorType = 5,
                message = null)
        if (pkt.messageType != 0x44.toByte()) throw throwError
        checkCode(pkt.flags)
        val msg = pkt.text
        sendResult(GpsContract.MESSAGE_SIGMA_CLIENT_MSG3) {
            requireSigma().readMsg2(msg)
            requireSigma().createMsg3()
        }
    }

    /**
     * Seeker reads message 4, which completes its side of sigma, then sends the first encrypted
     * final message.
     */
    private fun handleClientMsg4(payload: Payload2) {
        requireRole(DeviceRole.SEEKER)
        val pkt = PantaUtils.parseTextPacket(payload.data)
        val throwError =
            PairMessageError(reject = 3,
                errorType = 5,
                message = null)
        if (pkt.messageType != 0x46.toByte()) throw throwError
        checkCode(pkt.flags)
        requireSigma().readMsg4(pkt.text)
        sharedSecret = SharedBytes(requireSigma().getSessionKey())
        val deivce = request.localDevice.device
        val btMac = deivce.spec?.btMac ?: ""
        val nonce = request.localDevice.idBytes
        // Three random bytes form the code that the provider checks for repeats. Sixteen random
        // bytes become extraBytes, which are sent unencrypted after the ciphertext.
        val code = CommonHelper.randomBytes(3)
        val extraBytes = CommonHelper.randomBytes(16)
        // extraBytes is attached to the secret before the key is passed to aesEncrypt.
        // handleProviderFinal attaches the received extra before decrypting, in the same order.
        sharedSecret?.extraBytes = extraBytes
        val key = requireSharedSecret()
        // Plaintext layout is 0x47, the parsed local Bluetooth address, the local id bytes, then
        // the 3-byte code.
        val msg = CommonHelper.aesEncrypt(key,
            concatBytes(byteArrayOf(0x47), btMac.parseAddress(), nonce, code))
        val nextPayload =
            concatBytes(msg, extraBytes)
        connector.sendPairPayload(Payload2(0x47.toByte(), nextPayload))
    }

    /**
     * Provider handles the seeker's 0x47. It checks the payload, records the seeker's identity,
     * answers with 0x48 and completes.
     */
    private suspend fun handleProviderFinal(payload: Payload2) {
        requireRole(DeviceRole.PROVIDER)
        // layout => |encrypt<n>|extra<16>|
        val aesMsgOffset = (payload.data.size.minus(16))
        // The payload must be longer than the 16 extra bytes. With exactly 16 bytes the offset is
        // 0, and the call fails with errorType 6.
        if (aesMsgOffset <= 0) throw PairAuthError(
            reject = 3,
            errorType = 6,
            message = null
        )
        val rdata = payload.data
        val rdataLen = rdata.size

        // Split example: a 48-byte payload gives 32 bytes of ciphertext (0 to 32) and 16 bytes of
        // extra (32 to 48).
        val pday = rdata.copyOfRange(0, rdataLen - 16)
        val extra = rdata.copyOfRange(rdataLen - 16, rdataLen)
        KeyTransformer(this)
        sharedSecret?.extraBytes = extra
        val decrypted = CommonHelper.aesCbcDecrypt(requireSharedSecret(), pday)
        // Decrypted fields are read in this order: 1 command byte, a 6-byte address turned into a
        // MAC string, 6 nonce bytes, and the 3-byte code.
        val info = ByteArrayParser(decrypted)
        val cmd = info.readByte()
        val btAddr = info.readBytes(6).macToString()
        val nonce = info.readBytes(6)
        val code = info.readBytes(3)
        val throwError =
            PairMessageError(reject = 3,
                errorType = 5,
                message = null)
        if (cmd != 0x47.toByte()) throw throwError
        if (CommonHelper.isDuplicateValue(seenValues, code)) {
            throw PairAuthError(
                reject = 3,
                errorType = 7,
                message = null
            )
        }

        // The seeker's id bytes and MAC are written to the request. The pending attestation info
        // is then keyed to the resulting device id, and complete() saves it under that id.
        val remoteDevice = request.remoteDevice
        remoteDevice.idBytes = nonce
        remoteDevice.bluetoothMacAddress = btAddr
        attestationInfo = attestationInfo?.copy(deviceId = remoteDevice.getDeviceIdString())
        val keyCode = CommonHelper.randomBytes(6)
        val pairType = request.getPairType()
        val deivce = request.localDevice
        val deviceInfo = deivce.device
        val btMac = deviceInfo.spec?.btMac ?: ""
        val nonce2 = deivce.idBytes
        val secret = requireSharedSecret()
        // Plaintext layout is 0x48, the pair type as two bytes, the local address, the local id
        // bytes, 0x01, then 6 random key-code bytes.
        val msg2 = CommonHelper.aesEncrypt(secret, concatBytes(byteArrayOf(0x48),
                pairType.value.toTwoBytes(), btMac.parseAddress(), nonce2, byteArrayOf(0x01.toByte()),
                keyCode))
        connector.sendPairPayload(Payload2(0x48.toByte(), msg2))
        // The provider completes right after sending, without waiting for any acknowledgement.
        complete()
    }

    /**
     * Seeker handles the provider's encrypted 0x48. The kind byte decides the outcome.
     */
    private suspend fun handleSeekerFinal(payload: Payload2) {
        requireRole(DeviceRole.SEEKER)
        val throwError =
            PairMessageError(reject = 3,
                errorType = 5,
                message = null)
        when (payload.type) {
            0x48.toByte() -> {
                val msg = ServiceSmartNetworking.parsePairingPacket(
                    CommonHelper.aesCbcDecrypt(
                        requireSharedSecret(),
                        payload.data
                    )
                )
                // The pairing type from the message is applied to the request before the duplicate
                // check and the kind check.
                ServiceSmartNetworking.convertPairType(msg, request)
                if (CommonHelper.isDuplicateValue(seenValues, msg.extra)) {
                    throw PairAuthError(reject = 3,
                        errorType = 7,
                        message = null)
                }
                // Kind 2 means the peer rejected the pairing. Kinds 1 and 4 both complete, and 4
                // also switches the request to customized authentication. Kind -1 and any other
                // value fail with PairStateError(3, 2).
                when (msg.kind) {
                    2.toByte() -> throw PairRejectedError()
                    (-1).toByte() -> throw PairStateError(3, 2, null)
                    1.toByte() -> complete()
                    4.toByte() -> {
                        this.request.authMode = AuthMode.CUSTOMIZE_AUTHENTICATION
                        complete()
                    }
                    else -> throw PairStateError(3, 2, null)
                }
            }
            else -> throw throwError
        }
    }

    private fun requireRole(expected: DeviceRole) {
        if (expected != role) throw PairRoleError()
    }

    /**
     * A flag of 0 means the peer's sigma step succeeded. Any other value fails with errorType 1.
     */
    private fun checkCode(code: Byte) {
        if (code != 0.toByte()) throw PairAuthError(
            reject = 3,
            errorType = 1,
            message = null
        )
    }

    /**
     * The peer key must be an X.509-encoded EC public key. A parse failure is logged and rethrown
     * as PairAuthError errorType 1. Sigma is then agreed from the local key pair and the peer key
     * through the attestation delegate.
     */
    private fun initSigma(peerKey: ByteArray) {
        val key: PublicKey = try {
            val factory: KeyFactory = KeyFactory.getInstance("EC")
            factory.generatePublic(X509EncodedKeySpec(peerKey))
        } catch (e: Exception) {
            ConnectionLog.w(TAG, "byteArray to publicKey failed, ${e.message}")
            throw PairAuthError(
                reject = 3,
                errorType = 1,
                message = null
            )
        }
        val service = attestationService
        val localPair = requireKeyPair()
        sigma = service.delegate?.agree(
            localPair = localPair,
            remotePub = key
        ) ?: throw MissingCryptoDelegateException()
    }

    /**
     * Failures from block are reported to the peer as flag 2, not thrown. The local result is
     * completed with that failure.
     */
    private fun sendResult(
        type: GpsContract, block: () -> String
    ) {
        val msgType = type.value
        val pkt = try {
            // Flag 0 marks a successful step. The peer's checkCode accepts only that value.
            TextPacket(msgType, 0.toByte(), block())
        } catch (e: Exception) {
            ConnectionLog.i(TAG, "handle sigma failure: $e")
            // The handler does not rethrow. The local failure is recorded here, and execution
            // continues so the flag-2 packet below can still be sent.
            resultChannel.complete(Result.failure(e))
            TextPacket(msgType, 2.toByte())
        }
        // A packet is sent in both cases, so the peer always gets a reply of the expected type.
        connector.sendPairPayload(pkt.toPayload())
    }

    companion object {
        const val TAG = "CryptographyGenerator-PkiCertTrack"
    }
}
